/*
 * Runs CaptureActivity under Robolectric, started with the intent extras the home screen uses for
 * form 21, and checks each job of the screen through the page fragment and the database. The jobs
 * are the rows shown, a typed answer, validation that blocks a submit, a submit with its queued
 * message and client action, save on back with resume and discard, the logged start and end
 * messages, and paging by an answer. The static helpers open the activity, settle the main looper,
 * find the page and look up responses by reference; CaptureElementsTest reuses them. Each test
 * stores its form through FormsApp before opening, and tearDown calls ServiceLocator.build(null)
 * after it.
 */
package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.shell.data.UserAttributeData;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.UUID;

import di.ServiceLocator;

/**
 * Jobs of the capture screen, opened as the home screen opens an application's form: its rows,
 * an answer typed in its dialog, validation on submit, submit (result stored, message queued,
 * client actions run), save on back, resume and discard.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    /**
     * Idles the main looper 41 times with 25 ms of real sleep between, about one second, which
     * gives work running off the main thread time to post its results; the last idle runs whatever
     * arrived during the final sleep.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens form 21 the way the home screen does for an application with one form. */
    static CaptureActivity open() throws Exception {
        // A random application guid means no in-progress save made under an earlier guid is
        // resumed, unlike the reused guid in
        // backSavesTheAnswersTheFormResumesWithAndDiscardRemoves.
        return open(UUID.randomUUID()).get();
    }

    static ActivityController<CaptureActivity> open(UUID application) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra(CaptureActivity.FORM_ID, 21);
        intent.putExtra(CaptureActivity.APPLICATION_NAME, "Meters");
        intent.putExtra(CaptureActivity.APPLICATION_GUID, application);
        intent.putExtra(CaptureActivity.SOLUTION_NAME, "Estates");
        intent.putExtra(CaptureActivity.QUEUE_NAME, "\\TM-FB\\OUTPUT");
        // setup() takes the activity through create, start, resume and visible, and settle() then
        // lets the form finish loading before callers read the page.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        settle();
        return controller;
    }

    static FormFillViewFragment page(CaptureActivity activity) {
        // The result is cast without a check, so any other fragment in R.id.formCaptureFragment
        // throws ClassCastException.
        return (FormFillViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.formCaptureFragment);
    }

    static void answer(FormFillViewFragment page, String reference, String value) {
        // Sets the answer on the response object directly, skipping the row's dialog; callers
        // settle() afterwards so the page can react to it.
        response(page, reference).getAnswer().setAsString(value);
    }

    /**
     * Searches only getCurrentResponses() and throws AssertionError when the reference is absent,
     * so asking for an element that is not shown fails the test instead of returning null.
     */
    static ElementResponse response(FormFillViewFragment page, String reference) {
        for (ElementResponse r : page.getCurrentResponses()) {
            if (reference.equals(r.getElement().getIdentity().getReference())) {
                return r;
            }
        }
        throw new AssertionError(reference + " is not shown");
    }

    static String shown(FormFillViewFragment page, String reference) {
        return response(page, reference).getAnswer().getAsString();
    }

    @Test
    public void backSavesTheAnswersTheFormResumesWithAndDiscardRemoves() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "capture.xml");
        UUID application = UUID.randomUUID();
        ActivityController<CaptureActivity> first = open(application);
        answer(page(first.get()), "NAME", "Boiler");
        settle();
        // Back with an unsaved answer must finish the screen and leave exactly one InProgress
        // result row.
        first.get().onBackPressed();
        settle();
        assertTrue(first.get().isFinishing());
        // The first screen is torn down fully before the second open, so only one capture screen
        // exists when the save is resumed.
        first.pause().stop().destroy();
        List<FormResultData> results = db.buildQuery(FormResultData.class, "");
        assertEquals(1, results.size());
        assertEquals(FormResponseStatus.InProgress, results.get(0).getStatus());

        // The same application guid is what lets the new screen show the stored Boiler answer.
        CaptureActivity activity = open(application).get();
        FormFillViewFragment page = page(activity);
        assertEquals("Boiler", shown(page, "NAME"));

        // Discard opens a confirmation first; only its positive button removes the result row and
        // clears NAME on the page.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.formCaptureOptionsDiscard));
        settle();
        DiscardFormChangesDialogFragment confirm = (DiscardFormChangesDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DiscardFormChangesDialogFragment.TAG);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, db.buildQuery(FormResultData.class, "").size());
        assertEquals("", shown(page(activity), "NAME"));
    }

    @Test
    public void showsARowForEveryElementKind() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "rows.xml");
        FormFillViewFragment page = page(open());
        ListView list = page.getView().findViewById(android.R.id.list);
        // Between the padding header and the footer: the section and its 20 shown elements.
        assertEquals(21, list.getAdapter().getCount() - 2);
        // Positions 0 and count minus 1 are the header and footer, so the loop visits only element
        // rows, skipping rows with no label view and elements with no text.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            ElementResponse response = (ElementResponse) list.getAdapter().getItem(i);
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.formElementLabelTextView);
            if (label != null && response.getElement().getText() != null) {
                assertTrue(response.getElement().getText(), label.getText().toString().contains(response.getElement().getText()));
            }
        }
    }

    @Test
    public void aLoggedFormQueuesItsStartAndCleanEnd() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "logged.xml");
        ActivityController<CaptureActivity> capture = open(UUID.randomUUID());
        // Back with nothing answered must store no result row, while the logged form still queues
        // its two messages.
        capture.get().onBackPressed();
        settle();
        List<MessageData> messages = db.buildQuery(MessageData.class, "");
        assertEquals(2, messages.size());
        // The two messages are joined so the check does not depend on which one was queued first.
        String both = messages.get(0).getData() + messages.get(1).getData();
        assertTrue(both, both.contains("Start") && both.contains("EndClean"));
        assertEquals(0, db.buildQuery(FormResultData.class, "").size());
    }

    @Test
    public void aTextAnswerIsTypedInItsDialog() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "capture.xml");
        CaptureActivity activity = open();
        FormFillViewFragment page = page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);
        // The row at position 2 opens TextElementDialogFragment, and the NAME answer asserted
        // below shows that row belongs to NAME.
        shadowOf(list).performItemClick(2);
        settle();
        TextElementDialogFragment dialog = (TextElementDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TextElementDialogFragment.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.formTextElementEditText)).setText("Boiler");
        // The typed text reaches the NAME response once the positive button is clicked and
        // settle() has run.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Boiler", shown(page, "NAME"));
    }

    @Test
    public void aFormWithAMandatoryAnswerMissingIsNotSubmitted() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "capture.xml");
        CaptureActivity activity = open();
        FormFillViewFragment page = page(activity);
        // READING is answered and NAME left empty, so the submit must mark only NAME, queue
        // nothing, store no Submitted row and keep the screen open.
        answer(page, "READING", "5");
        settle();
        page.getView().findViewById(R.id.submitFormFab).performClick();
        settle();

        assertEquals(0, db.buildQuery(MessageData.class, "").size());
        assertEquals(0, db.buildQuery(FormResultData.class, "WHERE FBR_STATUS = ?", FormResponseStatus.Submitted).size());
        assertTrue(response(page, "NAME").hasMessages());
        assertTrue(!response(page, "READING").hasMessages());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void fillsAndSubmitsTheFormOfAnApplication() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "capture.xml");
        CaptureActivity activity = open();
        FormFillViewFragment page = page(activity);
        ListView list = page.getView().findViewById(android.R.id.list);
        // Five element rows lie between the header and the footer on this form.
        assertEquals(5, list.getAdapter().getCount() - 2);

        answer(page, "NAME", "Boiler");
        answer(page, "READING", "5");
        // With NAME also answered, the submit that the missing NAME blocked in the test above now
        // goes through.
        answer(page, "OK", "Y");
        settle();
        page.getView().findViewById(R.id.submitFormFab).performClick();
        settle();

        List<FormResultData> results = db.buildQuery(FormResultData.class, "");
        assertEquals(1, results.size());
        assertEquals(FormResponseStatus.Submitted, results.get(0).getStatus());
        // The result message is queued on the device for the next sync to carry.
        List<MessageData> messages = db.buildQuery(MessageData.class, "WHERE MSG_QUEUE_NAME = ?", "\\TM-FB\\OUTPUT");
        assertEquals(1, messages.size());
        // The queued data is only checked to contain the stored result's guid as text.
        assertTrue(messages.get(0).getData().contains(results.get(0).getGuid().toString()));
        assertTrue(activity.isFinishing());
        // The form's client action, evaluated on submit, ran once the result was saved.
        List<UserAttributeData> attributes = db.buildQuery(UserAttributeData.class, "");
        assertEquals(1, attributes.size());
        assertEquals("LAST_METER", attributes.get(0).getAttributeName());
        assertEquals("Boiler", attributes.get(0).getValue());
    }

    /**
     * Reads getResponses(), not the getCurrentResponses() that response() searches, and keeps list
     * order, so the asserted sequences check order as well as content.
     */
    private static List<String> shownReferences(FormFillViewFragment page) {
        List<String> references = new java.util.ArrayList<>();
        for (ElementResponse r : page.getResponses()) {
            references.add(r.getElement().getIdentity().getReference());
        }
        return references;
    }

    @Test
    public void anAnswerMovesOnToTheNextPageWhereTheScoreIsShownOrBranchesPastIt() throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "scored.xml");
        FormFillViewFragment page = page(open());
        ListView list = page.getView().findViewById(android.R.id.list);
        // The first page ends at the question that decides where to go.
        assertEquals(java.util.Arrays.asList("AUDIT", "FAULTS"), shownReferences(page));

        // With FAULTS at 3 the next page adds PB, SCORE and WHY; list index 4 is SCORE, since
        // index 0 is the header, then AUDIT, FAULTS and PB.
        answer(page, "FAULTS", "3");
        settle();
        assertEquals(java.util.Arrays.asList("AUDIT", "FAULTS", "PB", "SCORE", "WHY"), shownReferences(page));
        TextView score = list.getAdapter().getView(4, null, list).findViewById(R.id.formElementContent);
        assertEquals("6", score.getText().toString());

        // Changing FAULTS to 7 takes the other branch, so PB and SCORE drop out and WHY stays.
        answer(page, "FAULTS", "7");
        settle();
        assertEquals(java.util.Arrays.asList("AUDIT", "FAULTS", "WHY"), shownReferences(page));
    }
}
