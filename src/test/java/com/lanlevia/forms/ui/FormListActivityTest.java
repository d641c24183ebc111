/*
 * Opens FormListActivity for an application that has two linked forms and one web action. It then
 * checks what the list shows, in what order, and which screen a tap starts. FormsApp.start builds
 * the container and database. The test links the forms through AB_APPLICATION_FORM rows, stores
 * the web action as an ApplicationActionData, and builds the activity with the intent extras that
 * CaptureActivity defines.
 */
package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanlevia.R;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.shell.data.ApplicationActionData;
import com.lanlevia.shell.ApplicationAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import di.ServiceLocator;

/** Job (an application with several actions): the form list shows its forms and web actions; a tap opens the form. */
@RunWith(RobolectricTestRunner.class)
public class FormListActivityTest {
    @After
    public void tearDown() {
        // Clears the default container that FormsApp.start built, so the next test starts from
        // nothing.
        ServiceLocator.build(null);
    }

    @Test
    public void listsTheApplicationsFormsAndActionsAndOpensTheTappedForm() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "capture.xml");
        FormsApp.storeForm(db, 22, "rules.xml");
        UUID application = UUID.randomUUID();
        for (int form : new int[] {21, 22}) {
            // One link row per form ties forms 21 and 22 to the application.
            db.execute("INSERT INTO AB_APPLICATION_FORM (AFL_GUID, AFL_APP_GUID, AFL_FBF_ID) VALUES (?, ?, ?)",
                    UUID.randomUUID().toString().toUpperCase(), application.toString().toUpperCase(), form);
        }
        ApplicationActionData web = new ApplicationActionData();
        web.setGuid(UUID.randomUUID());
        web.setApplicationGuid(application);
        web.setDescription("plans");
        web.setAction("http://127.0.0.1/plans");
        db.insert(web);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormListActivity.class);
        intent.putExtra(CaptureActivity.APPLICATION_GUID, application);
        intent.putExtra(CaptureActivity.APPLICATION_NAME, "Meters");
        intent.putExtra(CaptureActivity.SOLUTION_NAME, "Estates");
        intent.putExtra(CaptureActivity.QUEUE_NAME, "QUEUE");
        // setup() takes the activity through create, start and resume, so the fragment's list
        // exists before the assertions.
        FormListActivity activity = Robolectric.buildActivity(FormListActivity.class, intent).setup().get();
        // Lets background loading finish before the list is read.
        CaptureActivityTest.settle();

        // The list is the fragment's root view (the layout's fragment tag gives it its id).
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.formListFragment).getView();
        // Three entries: the two linked forms plus the one web action.
        assertEquals(3, list.getAdapter().getCount());
        // Forms and web actions merged by description.
        assertEquals("capture", ((ApplicationAction) list.getAdapter().getItem(0)).getDescription());
        // storeForm takes each description from the file name before the dot, so sorting gives
        // "capture", "plans", "rules". That places form 22 (rules.xml) at position 2.
        assertEquals("plans", ((ApplicationAction) list.getAdapter().getItem(1)).getDescription());
        // Tapping position 2 opens the last entry, form 22.
        shadowOf(list).performItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(22, started.getIntExtra(CaptureActivity.FORM_ID, 0));
        // The application GUID from the list's intent is passed on to the capture screen.
        assertEquals(application, started.getSerializableExtra(CaptureActivity.APPLICATION_GUID));
    }
}
