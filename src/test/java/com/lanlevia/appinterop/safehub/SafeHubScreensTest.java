/*
 * Drives the visit detail screen through a status change to a status set to enable a safe check,
 * on a device with no SafeHub installed. The status is changed and stored, a flow to it is added,
 * and the menu item and the list of flows in the update-status dialog are tapped in turn. The test
 * then checks that the SafeHub error dialog's positive button starts a view intent, and that the
 * stored visit keeps its issued status.
 */
package com.lanlevia.appinterop.safehub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.ui.SafeHubErrorDialogFragment;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.UpdateStatusDialogFragment;
import com.lanlevia.visits.ui.VisitDetailActivity;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** SafeHub from the visit screen: a status that starts a safe check, on a device without SafeHub. */
@RunWith(RobolectricTestRunner.class)
public class SafeHubScreensTest {
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();
    private VisitsScreenApp app;

    @Before
    public void setUp() {
        app = session.app();
    }

    @Test
    public void withoutSafeHubTheSafeCheckStatusShowsTheErrorAndIsNotSaved() throws Exception {
        Status onSite = app.status("ONSITE", DisplayAs.Outstanding);
        onSite.setSafeCheckActionType(SafeCheckActionType.Enable);
        // The changed flag reaches the screens only once it is written back to the database.
        app.db.update(onSite);
        // Adds a flow from the issued status to onSite. The click below expects this flow at list
        // position 0.
        app.flow(app.issued, onSite);
        Visit visit = app.visit("V-9");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        shadowOf(detail).clickMenuItem(R.id.visitDetailUpdateStatusMenuItem);
        // Lets the update-status dialog fragment attach before it is looked up.
        VisitsScreenApp.settle();
        ListView flows = VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateStatusDialogFragment.class).getDialog().findViewById(R.id.UpdateStatusList);
        // Passing a null view and id 0 is enough here: position 0 is what selects the flow.
        flows.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();

        SafeHubErrorDialogFragment error = VisitsScreenApp.find(detail.getSupportFragmentManager(), SafeHubErrorDialogFragment.class);
        // Its yes opens SafeHub's store page.
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        // The store page is started from the error dialog, so its intent is read from the
        // application's shadow, not the activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Reads the visit back from the table, not the in-memory object, so the assertion below
        // sees only what was stored.
        Visit saved = app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", visit.getGuid()).get(0);
        assertEquals(app.issued.getGuid(), saved.getStatusGuid());
    }
}
