package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.CaptureContextService;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.ui.DocumentStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job (resume a saved result): the stored detail rows are rebuilt into answers and group instances. */
@RunWith(RobolectricTestRunner.class)
public class ResumeFormResponseTest {
    private final List<FormResultDetailData> rows = new ArrayList<>();

    private void row(int groupId, int iteration, int elementId, String value) {
        FormResultDetailData row = new FormResultDetailData();
        row.setGroupId(groupId);
        row.setIteration(iteration);
        row.setElementId(elementId);
        row.setValue(value);
        rows.add(row);
    }

    @Test
    public void savedRowsComeBackAsAnswersAndRepeatedGroupInstances() {
        FormsTestSupport.setUp();
        IDatabase db = FormsDatabase.open();
        Form form = FormsTestSupport.parse("all_kinds.xml");
        FormsTestSupport.find(form, "T1").getIdentity().setId(1);
        FormsTestSupport.find(form, "RG1").getIdentity().setId(5);
        FormsTestSupport.find(form, "RGT").getIdentity().setId(6);
        FormsTestSupport.find(form, "S1").getIdentity().setId(2);
        FormsTestSupport.find(form, "CG1").getIdentity().setId(3);
        FormsTestSupport.find(form, "RCG1").getIdentity().setId(4);
        LoadFormResponseRequestHandler handler = new LoadFormResponseRequestHandler(RuntimeEnvironment.getApplication(), db,
                activity -> { }, new CaptureContextService(), new DocumentStorage(null), new FormBuilderHelper(null, null));

        row(0, 0, 1, "ALICE");
        row(5, 0, 0, null);
        row(5, 0, 6, "Kitchen");
        row(5, 1, 0, null);
        row(5, 1, 6, "Hall");
        row(0, 0, 99, "gone");
        FormResponse response = new FormResponse(form);
        handler.buildResponse(rows, response);

        assertEquals(2, response.getQuestions().size());
        assertEquals("ALICE", response.getQuestions().get(0).getAnswer().getAsString());
        GroupElementResponse rooms = (GroupElementResponse) response.getQuestions().get(1);
        assertEquals(2, rooms.getInstances().size());
        assertEquals("Kitchen", rooms.getInstances().get(0).getQuestions().get(0).getAnswer().getAsString());
        assertEquals("Hall", rooms.getInstances().get(1).getQuestions().get(0).getAnswer().getAsString());
    }
}
