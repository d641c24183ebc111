/*
 * Robolectric tests drive the visit screens end to end against the app supplied by the session
 * rule. Each test seeds statuses, flows, reason codes, forms or visits through `app` and its
 * database, then opens an activity and clicks menu items, list rows and dialog buttons.
 * `VisitsScreenApp.settle()` is called after each interaction and before the next fragment or
 * dialog is looked up. Each test then checks the rows saved in `JM_JOB_HEADER` and the messages
 * queued in `TM_MESSAGE_QUEUE`, and some also check the operations recorded in `app.tracked`.
 */
package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ExpandableListView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.telephony.TelephonyManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.ListView;

import com.lanlevia.R;
import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.Confirmation;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.ui.FormFillViewFragment;
import com.lanlevia.forms.ui.FormsApp;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusFlow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lanlevia.appinterop.safehub.ui.SafeCheckStatusChangeStepFragment;
import com.lanlevia.appinterop.safehub.ui.SkipSafeCheckConfirmationDialogFragment;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class VisitScreensTest {
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();
    private VisitsScreenApp app;

    @Before
    public void setUp() {
        app = session.app();
    }

    @Test
    public void theAgendaListsTheUsersVisitsInGroups() throws Exception {
        // Both visits land in the same group, so the adapter is expected to show one group with
        // two children.
        app.visit("V-1");
        app.visit("V-2");
        VisitsAgendaActivity activity = Robolectric.buildActivity(VisitsAgendaActivity.class).setup().get();
        VisitsScreenApp.settle();
        // The root view of the agenda fragment is the ExpandableListView itself, which is why the
        // view can be cast directly.
        ExpandableListView list = (ExpandableListView) activity.getSupportFragmentManager().findFragmentByTag(VisitsAgendaFragment.TAG).getView();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // The menu's sort item opens the sort and filter settings.
        shadowOf(activity).clickMenuItem(R.id.visits_agenda_sort_menu_item);
        // getNextStartedActivity hands back the intent fired by the menu click, and the settings
        // activity is built from that intent.
        Intent sort = shadowOf(activity).getNextStartedActivity();
        VisitsSortPreferenceAgendaActivity settings = Robolectric.buildActivity(VisitsSortPreferenceAgendaActivity.class, sort).setup().get();
        VisitsScreenApp.settle();
        // In a fresh session the grouping preference reads "DueDate", which fits the single group
        // found above.
        assertEquals("DueDate", ((ListPreference) settings.findPreference("groupByPreference")).getValue());

        // A tap on a row opens the visit.
        list.expandGroup(0);
        // The group has to be expanded before its children get flat positions: position 0 is the
        // group header and position 1 is its first child, which the next checks show is V-1.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The checks below are made after the detail activity has been created from the intent and
        // settled.
        VisitDetailActivity detail = Robolectric.buildActivity(VisitDetailActivity.class, opened).setup().get();
        VisitsScreenApp.settle();
        assertEquals("V-1", opened.getStringExtra("VISIT_REF"));

        // Opening it marks it read and queues the read message on the device for the next sync.
        assertTrue(app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", opened.getSerializableExtra("VISIT_GUID")).get(0).isRetrieved());
        assertEquals(1, app.db.query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE").size());
        // The queued message has to show up in the tracked operations as well as in the table.
        assertTrue(app.tracked.stream().anyMatch(op -> op.getName().equals("TM_MESSAGE_QUEUE")));
    }

    @Test
    public void aStatusChosenOnTheVisitScreenIsSavedAndSentToTheServer() throws Exception {
        Status started = app.status("STARTED", DisplayAs.Outstanding);
        // The only transition out of the issued status leads to STARTED, so the dialog offers
        // exactly one row.
        app.flow(app.issued, started);
        Visit visit = app.visit("V-3");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        shadowOf(detail).clickMenuItem(R.id.visitDetailUpdateStatusMenuItem);
        VisitsScreenApp.settle();
        UpdateStatusDialogFragment dialog = VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateStatusDialogFragment.class);
        ListView flows = dialog.getDialog().findViewById(R.id.UpdateStatusList);
        assertEquals(1, flows.getAdapter().getCount());
        flows.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();

        Visit saved = app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", visit.getGuid()).get(0);
        assertEquals(started.getGuid(), saved.getStatusGuid());
        // The status message goes on the work type's queue, after the read message.
        List<MessageData> queued = app.db.query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE ORDER BY MSG_TIME");
        assertEquals(2, queued.size());
        assertEquals("visits", queued.get(1).getQueueName());
        // The message records the status the visit left, here the issued status with code ISSUED.
        assertTrue(queued.get(1).getData().contains("\"FromStatus\":\"ISSUED\""));
    }

    @Test
    public void aStatusNeedingAReasonGoesThroughTheWizardsReasonAndSafeCheckSteps() throws Exception {
        Status declined = app.status("DECLINED", DisplayAs.Outstanding);
        // Turning on the safe check action for the target status adds the safe check step after
        // the reason step.
        declined.setSafeCheckActionType(SafeCheckActionType.Enable);
        app.db.update(declined);
        StatusFlow flow = app.flow(app.issued, declined);
        // The ReasonCode confirmation on this flow is what sends the change into the reason step.
        flow.setConfirmation(Confirmation.ReasonCode);
        app.db.update(flow);
        ReasonCode reason = new ReasonCode();
        reason.setGuid(UUID.randomUUID());
        reason.setCode("NA");
        reason.setDescription("No access");
        // The reason's type holds this flow's GUID as a string, which ties the reason to this
        // transition.
        reason.setType(flow.getGuid().toString());
        app.db.insert(reason);
        Visit visit = app.visit("V-6");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        shadowOf(detail).clickMenuItem(R.id.visitDetailUpdateStatusMenuItem);
        VisitsScreenApp.settle();
        ListView flows = VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateStatusDialogFragment.class).getDialog().findViewById(R.id.UpdateStatusList);
        flows.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();
        ReasonCodesFragment step = VisitsScreenApp.find(detail.getSupportFragmentManager(), ReasonCodesFragment.class);
        // The list slides in, and back out once a reason is picked.
        step.getView().findViewById(R.id.visitReasonCodeSelectionButton).performClick();
        // Advancing the main looper by one second lets the slide-in run out before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView reasons = step.getView().findViewById(R.id.visitReasonCodeSelectionList);
        // The adapter items are reason descriptions, so item 0 is "No access" and not its code.
        assertEquals("No access", reasons.getAdapter().getItem(0));
        reasons.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) step.getView().findViewById(R.id.visitReasonCodesToolbar)).getMenu().performIdentifierAction(R.id.visitUpdateStatusReasonCodeSelectionMenuItem, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VisitsScreenApp.settle();

        // The safe check app isn't on the device: the step offers to skip it, which is confirmed.
        SafeCheckStatusChangeStepFragment safeCheck = VisitsScreenApp.find(detail.getSupportFragmentManager(), SafeCheckStatusChangeStepFragment.class);
        ((Toolbar) safeCheck.getView().findViewById(R.id.visitSafeCheckToolbar)).getMenu().performIdentifierAction(R.id.visit_safe_check_status_change_option_skip, 0);
        VisitsScreenApp.settle();
        SkipSafeCheckConfirmationDialogFragment skip = VisitsScreenApp.find(detail.getSupportFragmentManager(), SkipSafeCheckConfirmationDialogFragment.class);
        ((AlertDialog) skip.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();

        assertEquals(declined.getGuid(), app.db.get(Visit.class, visit.getGuid()).getStatusGuid());
        List<MessageData> queued = app.db.query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE ORDER BY MSG_TIME");
        // The newest message must carry the reason code "NA"; its data doubles as the failure
        // text.
        assertTrue(queued.get(queued.size() - 1).getData(), queued.get(queued.size() - 1).getData().contains("NA"));
    }

    @Test
    public void completingAVisitAsksIfTheAppointmentWasKeptThenTakesTheStatusForm() throws Exception {
        // Turning on the appointment kept confirmation for the work type puts the kept question
        // before the form.
        app.workType.setShowAppointmentKeptConfirmation(true);
        app.db.update(app.workType);
        Status complete = app.status("COMPLETE", DisplayAs.History);
        complete.setComplete(true);
        app.db.update(complete);
        StatusFlow flow = app.flow(app.issued, complete);
        // The flow points at form 21, and storeForm below loads that id from capture.xml.
        flow.setFormId(21);
        flow.setProcessReference("COMPLETION");
        app.db.update(flow);
        FormsApp.storeForm(app.db, 21, "capture.xml");
        Visit visit = app.visit("V-7");
        visit.setAppointmentDate(new Date());
        visit.setCompany("Northern Homes");
        visit.setContactReference("CON-1001");
        app.db.update(visit);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        shadowOf(detail).clickMenuItem(R.id.visitDetailUpdateStatusMenuItem);
        VisitsScreenApp.settle();
        ListView flows = VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateStatusDialogFragment.class).getDialog().findViewById(R.id.UpdateStatusList);
        flows.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();
        VisitAppointmentKeptFragment kept = VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitAppointmentKeptFragment.class);
        // Pressing the positive button answers that the appointment was kept, which later shows as
        // "Kept":true.
        kept.getView().findViewById(R.id.dialogPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VisitsScreenApp.settle();
        FormFillViewFragment page = VisitsScreenApp.find(detail.getSupportFragmentManager(), FormFillViewFragment.class);
        for (ElementResponse response : page.getCurrentResponses()) {
            // An element whose reference is "OK" gets "Y" and every other element gets "5", so
            // each response has an answer before submitting.
            response.getAnswer().setAsString(response.getElement().getIdentity().getReference().equals("OK") ? "Y" : "5");
        }
        VisitsScreenApp.settle();
        page.getView().findViewById(R.id.submitFormFab).performClick();
        VisitsScreenApp.settle();

        assertEquals(complete.getGuid(), app.db.get(Visit.class, visit.getGuid()).getStatusGuid());
        List<MessageData> queued = app.db.query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE ORDER BY MSG_TIME");
        // The form's result goes first, then the completion with the appointment kept.
        assertTrue(queued.stream().anyMatch(m -> m.getData().contains("\"FormResults\":[{\"FormId\":21")));
        String completion = queued.get(queued.size() - 1).getData();
        assertTrue(completion, completion.contains("\"Action\":\"Complete\"") && completion.contains("\"Kept\":true"));
    }

    @Test
    public void aLockedVisitIsUnlockedThroughItsConfirmation() throws Exception {
        VisitDetailActivity detail = VisitsScreenApp.openVisit(app.visit("V-30"));

        shadowOf(detail).clickMenuItem(R.id.visitDetailLockVisitMenuItem);
        VisitsScreenApp.settle();
        // The toast shown by the first click is kept so the unlock toast can be compared with it.
        String locked = ShadowToast.getTextOfLatestToast();
        // A second click on the same item, now that the visit is locked, opens the unlock
        // confirmation.
        shadowOf(detail).clickMenuItem(R.id.visitDetailLockVisitMenuItem);
        VisitsScreenApp.settle();
        UnlockVisitDialogFragment unlock = VisitsScreenApp.find(detail.getSupportFragmentManager(), UnlockVisitDialogFragment.class);
        ((AlertDialog) unlock.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), !ShadowToast.getTextOfLatestToast().equals(locked));
        // After unlocking, the detail screen must still be open.
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void theVisitsSpecialInstructionsOpenFromItsBanner() throws Exception {
        Visit visit = app.visit("V-31");
        visit.setSpecialInstructions("Dog on site");
        app.db.update(visit);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        // The banner is found by its visible label in the window's view tree and not by id.
        shownText(detail.getWindow().getDecorView(), "Special instructions").performClick();
        VisitsScreenApp.settle();
        SpecialInstructionsDialogFragment dialog = VisitsScreenApp.find(detail.getSupportFragmentManager(), SpecialInstructionsDialogFragment.class);
        assertEquals("Dog on site", ((TextView) dialog.getDialog().findViewById(R.id.visitDetailSpecialInstructions)).getText().toString());
    }

    @Test
    public void aCallOnADeviceWithoutAPhoneSaysSo() throws Exception {
        Visit visit = app.visit("V-32");
        visit.setContactPhone("0113 496 0001");
        app.db.update(visit);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE makes the emulated device report that it has no phone.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        // The contact snippet's call action offers the visit's numbers.
        VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitDetailLayoutFragment.class).onCallClicked(null);
        VisitsScreenApp.settle();
        MakeCallDialogFragment call = VisitsScreenApp.find(detail.getSupportFragmentManager(), MakeCallDialogFragment.class);
        ListView numbers = ((AlertDialog) call.getDialog()).getListView();
        // Item 0 is the visit's only number, the one set above.
        numbers.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();
        // Picking a number on this device should show the phone unavailable dialog.
        assertNotNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), PhoneUnavailableDialogFragment.class));
    }

    /**
     * Depth first search for a visible TextView whose text matches `text` exactly, returning the
     * first match in child order or null if none is found.
     */
    private static View shownText(View root, String text) {
        // A hidden view returns null at once, so nothing inside it can match even if its children
        // are marked visible.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spanned text still matches by content.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The loop condition is false for a view that is not a ViewGroup, so a non-matching leaf
        // falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
