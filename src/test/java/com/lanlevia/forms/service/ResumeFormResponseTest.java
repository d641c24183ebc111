/*
 * Round-trips an in-progress response through the save, load and discard handlers on one database.
 * The test builds a response to all_kinds.xml with a text answer and a repeating group of two
 * instances, and saves it with SaveFormResponseRequestHandler. It then passes the stored detail
 * rows, in a fixed order, to LoadFormResponseRequestHandler.buildResponse and checks that the
 * answers return in their places. DiscardFormResponseRequestHandler must then leave no result row
 * and no detail rows for the response guid. loader() has to be called first, because it sets the
 * db and form fields that the rest of the test uses.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.ReflectionHandlerResolver;
import com.lanlevia.forms.CaptureContextService;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.FullFormElementDependencyResolver;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.formactions.core.FormActionEvaluator;
import com.lanlevia.forms.formactions.core.FormActionHandlerResolver;
import com.lanlevia.forms.ui.DocumentStorage;
import com.lanlevia.forms.ui.IDocumentStorage;
import com.lanlevia.shell.service.User;
import com.lanlevia.shell.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import di.ServiceLocator;

/** Job (save, resume, discard): an in-progress save is rebuilt from its detail rows into answers and group instances, and a discard removes it. */
@RunWith(RobolectricTestRunner.class)
public class ResumeFormResponseTest {
    private IDatabase db;
    private Form form;

    /**
     * Sets the locator, db and form as side effects and returns the handler. The six referenced
     * elements get ids 1 to 6 in array order, T1 1 through RGT 6, before anything is saved, so the
     * saved rows and the rebuilt response refer to the same ids.
     */
    private LoadFormResponseRequestHandler loader() {
        ServiceLocator locator = FormsTestSupport.setUp();
        db = FormsDatabase.open();
        form = FormsTestSupport.parse("all_kinds.xml");
        int id = 1;
        for (String reference : new String[] {"T1", "S1", "CG1", "RCG1", "RG1", "RGT"})
            FormsTestSupport.find(form, reference).getIdentity().setId(id++);
        locator.registerInstance(IDatabase.class, db);
        return new LoadFormResponseRequestHandler(RuntimeEnvironment.getApplication(), db,
                activity -> { }, new CaptureContextService(), new DocumentStorage(null), new FormBuilderHelper(null, null));
    }

    @Test
    public void anInProgressSaveIsResumedWithItsAnswersAndDiscarded() {
        LoadFormResponseRequestHandler loader = loader();
        FormResponse response = new FormResponse(form);
        response.setGuid(UUID.randomUUID());
        response.setStatus(FormResponseStatus.InProgress);
        // Top-level questions are added in order, T1 at index 0 and RG1 at index 1, and the
        // assertions after the resume read them back by those same indexes.
        response.getQuestions().add(FormsTestSupport.find(form, "T1").createResponse());
        response.getQuestions().get(0).getAnswer().setAsString("ALICE");
        GroupElementResponse rooms = (GroupElementResponse) FormsTestSupport.find(form, "RG1").createResponse();
        response.getQuestions().add(rooms);
        // Each addInstance() call makes a new instance, and each instance gets its own RGT
        // response: Kitchen in instance 0 and Hall in instance 1.
        rooms.addInstance().getQuestions().add(FormsTestSupport.find(form, "RGT").createResponse());
        rooms.getInstances().get(0).getQuestions().get(0).getAnswer().setAsString("Kitchen");
        rooms.addInstance().getQuestions().add(FormsTestSupport.find(form, "RGT").createResponse());
        rooms.getInstances().get(1).getQuestions().get(0).getAnswer().setAsString("Hall");

        UserService users = new UserService(null);
        users.setUser(new User(7, "jo", "pw", "Jo", "Smith", null, "tab-1"));
        new SaveFormResponseRequestHandler(db, users, activity -> { }, new DocumentStorage(null), new CaptureContextService(),
                new FormBuilderHelper(null, null), new FormActionEvaluator(new FormActionHandlerResolver(ServiceLocator.getDefault()),
                new FullFormElementDependencyResolver())).handle(new SaveFormResponseRequest(response, "Q"));

        // The stored header row must keep the InProgress status the response was saved with.
        assertEquals(FormResponseStatus.InProgress, db.buildQuery(FormResultData.class, "WHERE FBR_GUID=?", response.getGuid()).get(0).getStatus());
        FormResponse resumed = new FormResponse(form);
        // Details are read ordered by FRD_ORDER, then group id, then iteration, so buildResponse
        // meets the group's rows instance by instance; Hall, saved in the second instance, must
        // come back at index 1.
        loader.buildResponse(db.buildQuery(FormResultDetailData.class,
                "WHERE FRD_FBR_GUID=? ORDER BY FRD_ORDER, FRD_FBG_ID, FRD_FBG_ID_ITERATION", response.getGuid()), resumed);
        assertEquals("ALICE", resumed.getQuestions().get(0).getAnswer().getAsString());
        GroupElementResponse resumedRooms = (GroupElementResponse) resumed.getQuestions().get(1);
        assertEquals("Hall", resumedRooms.getInstances().get(1).getQuestions().get(0).getAnswer().getAsString());

        // SyncTracker, IDocumentStorage and a reflection-based HandlerResolver are put in the
        // default locator only here, just before the discard runs.
        ServiceLocator locator = ServiceLocator.getDefault();
        locator.registerInstance(SyncTracker.class, (SyncTracker) activity -> { });
        locator.registerInstance(IDocumentStorage.class, new DocumentStorage(null));
        locator.registerInstance(HandlerResolver.class, new ReflectionHandlerResolver(locator));
        new DiscardFormResponseRequestHandler(db, activity -> { }, new DocumentStorage(null))
                .handle(new DiscardFormResponseRequest(4, response.getGuid(), false, "Q", "APP"));
        // Both checks are needed: a discard that removed only the header row would still fail the
        // detail check.
        assertEquals(0, db.buildQuery(FormResultData.class, "WHERE FBR_GUID=?", response.getGuid()).size());
        assertEquals(0, db.buildQuery(FormResultDetailData.class, "WHERE FRD_FBR_GUID=?", response.getGuid()).size());
    }
}
