/*
 * Runs the visit screen end to end through VisitsScreenApp.Server, a JUnit rule whose app()
 * supplies the fixture each test builds statuses, flows and visits on. chooseGuardianStatus
 * registers a receiver for the start action, opens the visit, picks the first flow from the status
 * menu, answers 45 in the duration step and submits. Each test then plays the reply broadcast and
 * checks the visit's status by reading its job header row by GUID. VisitsScreenApp.settle runs
 * after every UI step so that a dialog or step fragment is in place before it is looked up.
 */
package com.lanlevia.appinterop.guardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lanlevia.R;
import com.lanlevia.appinterop.guardian.ui.Guardian24ParameterFragment;
import com.lanlevia.appinterop.safehub.ui.SafeCheckStatusChangeStepFragment;
import com.lanlevia.appinterop.safehub.ui.SkipSafeCheckConfirmationDialogFragment;
import com.lanlevia.forms.core.Answer;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.forms.ui.FormFillViewFragment;
import com.lanlevia.forms.ui.FormsApp;
import com.lanlevia.forms.ui.MultilineTextDialogFragment;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.UpdateStatusDialogFragment;
import com.lanlevia.visits.ui.VisitDetailActivity;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.UUID;


/**
 * Guardian from the visit screen: a status whose code starts Guardian opens its duration step;
 * done sends Guardian the start request, and Guardian's reply (played here as its broadcast)
 * commits the status, or moves on to the safe-check step when the status also starts a safe check.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardianScreenTest {
    /**
     * The start action. The tests' replies append "_RESPONSE" to it, the same pairing
     * GuardianManagerTest uses.
     */
    private static final String START = "co.uk.guardian24.thirdparty.intents.activity.START";
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();
    /**
     * Assigned in setUp from the rule, so it belongs to the test that is running.
     */
    private VisitsScreenApp app;

    @Before
    public void setUp() {
        app = session.app();
    }

    /** Opens the visit with Guardian installed, chooses the status, fills the Guardian step and lets Guardian agree. */
    private VisitDetailActivity chooseGuardianStatus(Visit visit) throws Exception {
        // A resolvable receiver for the start action is what GuardianManagerTest shows makes the
        // manager count Guardian as available.
        ResolveInfo guardian = new ResolveInfo();
        guardian.activityInfo = new ActivityInfo();
        guardian.activityInfo.name = "co.uk.guardian24.ThirdPartyReceiver";
        guardian.activityInfo.packageName = "co.uk.guardian24";
        guardian.activityInfo.applicationInfo = new ApplicationInfo();
        guardian.activityInfo.applicationInfo.packageName = "co.uk.guardian24";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(START), guardian);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);
        // Opens the status list from the menu; settle lets the dialog attach before find looks for
        // it.
        shadowOf(detail).clickMenuItem(R.id.visitDetailUpdateStatusMenuItem);
        VisitsScreenApp.settle();
        ListView flows = VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateStatusDialogFragment.class).getDialog().findViewById(R.id.UpdateStatusList);
        // Position 0 is the first flow, the one each test adds from the issued status.
        flows.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();

        Guardian24ParameterFragment step = VisitsScreenApp.find(detail.getSupportFragmentManager(), Guardian24ParameterFragment.class);
        ((Answer) step.getResponses().get(0).getAnswer()).setValue(45.0);
        Toolbar toolbar = step.getView().findViewById(R.id.formParameterFragmentToolbar);
        // Submits through the toolbar's submit item, as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.submit, 0);
        VisitsScreenApp.settle();
        // Returns before any reply, so each caller decides when, and whether, the Guardian reply
        // is sent.
        return detail;
    }

    @Test
    public void theGuardianStepStartsGuardianAndItsReplyCommitsTheStatus() throws Exception {
        // The status text begins with "start", which the manager maps to the Start action, so
        // choosing it opens the duration step.
        Status lone = app.status("START LONE WORKING", DisplayAs.Outstanding);
        app.flow(app.issued, lone);
        Visit visit = app.visit("V-5");
        chooseGuardianStatus(visit);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent start = sent.get(sent.size() - 1);
        assertEquals(START, start.getAction());
        assertEquals(45, start.getIntExtra("duration", 0));

        // Result 1 plays the reply. Only after it does the visit's row carry the new status.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(START + "_RESPONSE").putExtra("result", 1));
        VisitsScreenApp.settle();
        // Reads the row back from the database rather than the in-memory visit, so it checks what
        // was committed.
        assertEquals(lone.getGuid(), app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", visit.getGuid()).get(0).getStatusGuid());
    }

    @Test
    public void aSafeCheckStatusEndsWithTheSafeCheckStepWhoseSkipCommitsIt() throws Exception {
        Status lone = app.status("START LONE WORKING", DisplayAs.Outstanding);
        // Enable makes the same status also start a safe check. The status is saved so the flow
        // uses it.
        lone.setSafeCheckActionType(SafeCheckActionType.Enable);
        app.db.update(lone);
        app.flow(app.issued, lone);
        Visit visit = app.visit("V-6");
        VisitDetailActivity detail = chooseGuardianStatus(visit);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(START + "_RESPONSE").putExtra("result", 1));
        VisitsScreenApp.settle();

        // After the Guardian reply the safe-check step is showing while the row still has the
        // issued status: nothing is committed until that step ends.
        SafeCheckStatusChangeStepFragment safeCheck = VisitsScreenApp.find(detail.getSupportFragmentManager(), SafeCheckStatusChangeStepFragment.class);
        assertEquals(app.issued.getGuid(), app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", visit.getGuid()).get(0).getStatusGuid());
        Toolbar toolbar = safeCheck.getView().findViewById(R.id.visitSafeCheckToolbar);
        // Skip opens a confirmation dialog in the step's child fragment manager; its positive
        // button commits the status.
        toolbar.getMenu().performIdentifierAction(R.id.visit_safe_check_status_change_option_skip, 0);
        VisitsScreenApp.settle();
        SkipSafeCheckConfirmationDialogFragment skip = VisitsScreenApp.find(safeCheck.getChildFragmentManager(), SkipSafeCheckConfirmationDialogFragment.class);
        ((AlertDialog) skip.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        assertEquals(lone.getGuid(), app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", visit.getGuid()).get(0).getStatusGuid());
    }

    @Test
    public void openingAMultilineAnswerOnTheStatusFormWaitsForGuardianThenOpensItsEditor() throws Exception {
        Status lone = app.status("START LONE WORKING", DisplayAs.Outstanding);
        StatusFlow flow = app.flow(app.issued, lone);
        // Form 21 and a process reference on the flow, together with the form stored under id 21,
        // give the status a form that follows the Guardian step.
        flow.setFormId(21);
        flow.setProcessReference("LONE");
        app.db.update(flow);
        FormsApp.storeForm(app.db, 21, "documents.xml");
        Visit visit = app.visit("V-7");
        visit.setCompany("Northern Homes");
        visit.setContactReference("CON-1001");
        // Guardian's content is the visit's address: the form step waits for Guardian only with one.
        visit.setContactGuid(UUID.randomUUID());
        visit.setContactAddress1("12 Station Road");
        // Stored so the screen opened next works from the saved contact fields.
        app.db.update(visit);
        VisitDetailActivity detail = chooseGuardianStatus(visit);
        // One second of looper time plus settle lets the flow move on from the Guardian step to
        // the status form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VisitsScreenApp.settle();

        // The status form follows the Guardian step: opening its multiline notes first saves the
        // form, kept open, and that save waits for Guardian's reply.
        FormFillViewFragment page = VisitsScreenApp.find(detail.getSupportFragmentManager(), FormFillViewFragment.class);
        ListView list = page.getView().findViewById(android.R.id.list);
        // getChildAt counts only rows on screen, so the row view for position 4 is found by
        // subtracting the first visible position.
        list.performItemClick(list.getChildAt(4 - list.getFirstVisiblePosition()), 4, 4);
        VisitsScreenApp.settle();
        // The editor has not opened yet, because the save is still waiting for the reply.
        assertNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), MultilineTextDialogFragment.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(START + "_RESPONSE").putExtra("result", 1));
        VisitsScreenApp.settle();

        assertNotNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), MultilineTextDialogFragment.class));
        // Exactly one form result, still in progress: the save that came before the editor kept
        // the form open rather than completing it.
        List<FormResultData> saved = app.db.buildQuery(FormResultData.class, "");
        assertEquals(1, saved.size());
        assertEquals(FormResponseStatus.InProgress, saved.get(0).getStatus());
    }
}
