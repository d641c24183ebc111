/*
 * Robolectric tests drive the task list on a visit screen. Each test sets up a visit through
 * `startedVisit`, adds task rows with `app.task`, and opens the visit. It then taps or
 * long-presses a row, or uses a menu item or the floating button, and works through the dialog or
 * wizard that opens. Finally it reads the task rows back from the database to check their status,
 * quantity or description. `saveQuantityDone` is shared by the two quantity tests, and the private
 * `text` and `find` helpers look up views that have no id to search by.
 */
package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.lanlevia.R;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.ui.FormFillViewFragment;
import com.lanlevia.forms.ui.FormsApp;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskStatus;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VisitTaskScreensTest {
    /**
     * JUnit runs the rule around setUp, so the session has its app by the time the field is
     * filled.
     */
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();
    private VisitsScreenApp app;

    @Before
    public void setUp() {
        app = session.app();
    }

    /**
     * Unlike `find`, this search does not check visibility, so it can return a TextView inside a
     * hidden branch; it gives the first exact text match in depth first order, or null.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A visit in an editable status, as one is once work on it has started. */
    private Visit startedVisit(String reference) {
        Status started = app.status("STARTED", DisplayAs.Outstanding);
        // The status is marked editable and saved before any visit is moved to it.
        started.setEditable(true);
        app.db.update(started);
        Visit visit = app.visit(reference);
        // The status is set directly on the row, without going through the update status dialog.
        visit.setStatusGuid(started.getGuid());
        visit.setCompany("Northern Homes");
        visit.setContactReference("CON-1001");
        app.db.update(visit);
        return visit;
    }

    @Test
    public void aTextTaskTappedTakesTheQuantityDone() throws Exception {
        // A text task opens its quantity dialog; the quantity done is saved with the task completed.
        TaskData saved = saveQuantityDone("V-10", "3");
        assertEquals(TaskStatus.Completed, saved.getStatus());
        assertEquals(3.0, saved.getCompletedQuantity(), 0);
    }

    @Test
    public void aQuantityTypedWithTheLocalesDecimalCommaIsSaved() throws Exception {
        Locale before = Locale.getDefault();
        // Under the German locale the comma is the decimal separator, so "2,5" should be stored as
        // 2.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(2.5, saveQuantityDone("V-19", "2,5").getCompletedQuantity(), 0);
        } finally {
            // The default locale is restored in finally, so it is put back even when the assertion
            // fails.
            Locale.setDefault(before);
        }
    }

    /** Taps the text task "Fit tap" of a new started visit, types the quantity done and saves; gives the stored task. */
    private TaskData saveQuantityDone(String reference, String quantity) throws Exception {
        Visit visit = startedVisit(reference);
        TaskData task = app.task(visit, "Fit tap");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);
        // A plain tap on a text task opens its quantity dialog.
        VisitsScreenApp.row(detail, "Fit tap").performClick();
        VisitsScreenApp.settle();
        UpdateCodedTaskQuantityDialogFragment dialog = VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateCodedTaskQuantityDialogFragment.class);
        ((EditText) find(dialog.getView(), EditText.class)).setText(quantity);
        ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.visitUpdateCodedTaskQuantityMenuItem, 0);
        VisitsScreenApp.settle();
        // The task is read back from the database so the test sees what the dialog stored, not the
        // in-memory object.
        return app.db.get(TaskData.class, task.getGuid());
    }

    /** The first view shown of the type, depth first. */
    private static <T extends View> T find(View root, Class<T> type) {
        // A hidden view returns null at once, so its whole subtree is skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // isInstance also matches subclasses, so asking for EditText finds any view extending it.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTaskCompletedFromItsOptionsIsSaved() throws Exception {
        Visit visit = startedVisit("V-11");
        TaskData task = app.task(visit, "Fit tap");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        // A long press opens the options list, where item 0 completes the task.
        VisitsScreenApp.row(detail, "Fit tap").performLongClick();
        VisitsScreenApp.settle();
        TaskOptionDialogFragment options = VisitsScreenApp.find(detail.getSupportFragmentManager(), TaskOptionDialogFragment.class);
        ListView list = options.getDialog().findViewById(R.id.taskOptionsList);
        list.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();
        TaskData saved = app.db.get(TaskData.class, task.getGuid());
        assertEquals(TaskStatus.Completed, saved.getStatus());
    }

    @Test
    public void aFormTaskTappedOpensItsFormWhichIsFilledAndSubmitted() throws Exception {
        Visit visit = startedVisit("V-12");
        FormsApp.storeForm(app.db, 21, "capture.xml");
        TaskData task = app.task(visit, "Meter reading");
        // Making the task a Form task linked to stored form 21 makes a tap open that form.
        task.setTaskType(TaskType.Form);
        task.setFormId(21);
        app.db.update(task);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitsScreenApp.row(detail, "Meter reading").performClick();
        VisitsScreenApp.settle();
        FormFillViewFragment page = VisitsScreenApp.find(detail.getSupportFragmentManager(), FormFillViewFragment.class);
        for (ElementResponse response : page.getCurrentResponses()) {
            // The element with reference "OK" gets "Y" and every other element gets "5", so all
            // responses are filled.
            response.getAnswer().setAsString(response.getElement().getIdentity().getReference().equals("OK") ? "Y" : "5");
        }
        VisitsScreenApp.settle();
        page.getView().findViewById(R.id.submitFormFab).performClick();
        VisitsScreenApp.settle();

        // The answers are stored as the task's result, the task is done and goes with the next sync.
        TaskData saved = app.db.get(TaskData.class, task.getGuid());
        assertEquals(TaskStatus.Completed, saved.getStatus());
        // The task points at its stored form result, which must be marked Completed.
        FormResultData result = app.db.get(FormResultData.class, saved.getFormResultGuid());
        assertEquals(FormResponseStatus.Completed, result.getStatus());
        // The change to the task table must appear among the tracked operations.
        assertTrue(app.tracked.stream().anyMatch(op -> op.getName().equals("JM_JOB_LINE")));
        // Once the form is submitted, no FormTaskFragment is left in the fragment manager.
        assertNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), FormTaskFragment.class));
    }

    @Test
    public void aTaskOmittedFromItsOptionsIsSavedOmitted() throws Exception {
        // Turning on omit for the work type adds "Omit" to the options, at position 1.
        app.workType.setOmitTaskEnabled(true);
        app.db.update(app.workType);
        Visit visit = startedVisit("V-13");
        TaskData task = app.task(visit, "Fit tap");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitsScreenApp.row(detail, "Fit tap").performLongClick();
        VisitsScreenApp.settle();
        ListView list = VisitsScreenApp.find(detail.getSupportFragmentManager(), TaskOptionDialogFragment.class).getDialog().findViewById(R.id.taskOptionsList);
        assertEquals("Omit", list.getAdapter().getItem(1).toString());
        // The list is clicked with 1 as both the position and the id.
        list.performItemClick(null, 1, 1);
        VisitsScreenApp.settle();
        assertEquals(TaskStatus.Omitted, app.db.get(TaskData.class, task.getGuid()).getStatus());
    }

    @Test
    public void theRemainingTasksAreOmittedFromTheMenu() throws Exception {
        Visit visit = startedVisit("V-14");
        TaskData first = app.task(visit, "Fit tap");
        TaskData second = app.task(visit, "Fit basin");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        // The menu item prompts first, and nothing is expected to change until the positive button
        // is pressed.
        shadowOf(detail).clickMenuItem(R.id.visitDetailOmitRemaining);
        VisitsScreenApp.settle();
        OmitRemainingTasksPromptDialogFragment prompt = VisitsScreenApp.find(detail.getSupportFragmentManager(), OmitRemainingTasksPromptDialogFragment.class);
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        // Both tasks of the visit must come back Omitted.
        assertEquals(TaskStatus.Omitted, app.db.get(TaskData.class, first.getGuid()).getStatus());
        assertEquals(TaskStatus.Omitted, app.db.get(TaskData.class, second.getGuid()).getStatus());
    }

    @Test
    public void aTextTaskIsAddedThroughTheAddTaskWizard() throws Exception {
        // Turning on text task adding for the work type lets the screen's floating button open the
        // add wizard.
        app.workType.setAddTextTaskEnabled(true);
        app.db.update(app.workType);
        Visit visit = startedVisit("V-15");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitDetailLayoutFragment screen = VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitDetailLayoutFragment.class);
        // The first visible floating button in the screen's view tree is the add button.
        find(screen.getView(), FloatingActionButton.class).performClick();
        VisitsScreenApp.settle();
        AddTextTaskFragment add = VisitsScreenApp.find(detail.getSupportFragmentManager(), AddTextTaskFragment.class);
        ((EditText) add.getView().findViewById(R.id.visitAddTextTaskDescription)).setText("Bleed radiators");
        ((EditText) add.getView().findViewById(R.id.visitAddTextTaskQuantity)).setText("2");
        // The Add button enters the typed task, and the toolbar item then saves; the check runs
        // after both.
        add.getView().findViewById(R.id.visitAddTextTaskAddButton).performClick();
        VisitsScreenApp.settle();
        ((Toolbar) add.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.visit_add_tasks, 0);
        VisitsScreenApp.settle();

        // The rows are matched to the visit by JBD_JBH_GUID, which holds the visit's GUID.
        List<TaskData> tasks = app.db.query(TaskData.class, "SELECT * FROM JM_JOB_LINE WHERE JBD_JBH_GUID = ?", visit.getGuid());
        assertEquals(1, tasks.size());
        assertEquals("Bleed radiators", tasks.get(0).getDescription());
        // The typed quantity "2" is stored as 2.0.
        assertEquals(2.0, tasks.get(0).getQuantity(), 0);
    }

    @Test
    public void aCodedListTaskShowsItsTasksFilteredByTrade() throws Exception {
        Visit visit = startedVisit("V-16");
        TaskData list = app.task(visit, "Kitchen schedule");
        list.setTaskType(TaskType.CodedList);
        app.db.update(list);
        // Each entry holds a code, a description and a trade, so there is one plumbing task and
        // one electrical task.
        String[][] items = {{"PL01", "Renew tap", "Plumbing"}, {"EL01", "Renew socket", "Electrical"}};
        for (String[] item : items) {
            TaskData coded = app.task(visit, item[1]);
            coded.setTaskType(TaskType.Coded);
            coded.setCode(item[0]);
            coded.setDescription(item[1]);
            coded.setTrade(item[2]);
            // Both coded tasks share the location Kitchen.
            coded.setLocation("Kitchen");
            app.db.update(coded);
        }
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitsScreenApp.row(detail, "Kitchen schedule").performClick();
        VisitsScreenApp.settle();
        VisitCodedTaskListFragment coded = VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitCodedTaskListFragment.class);
        RecyclerView tasks = find(coded.getView(), RecyclerView.class);
        // Four items are the header, the two coded tasks and the footer.
        assertEquals(4, tasks.getAdapter().getItemCount());

        // Only the plumbing trade is chosen in the filter; the list keeps its header, the plumbing task and its footer.
        shadowOf(detail).clickMenuItem(R.id.filter);
        VisitsScreenApp.settle();
        FilterTasksSelectionFragment filter = VisitsScreenApp.find(detail.getSupportFragmentManager(), FilterTasksSelectionFragment.class);
        ((View) text(filter.getView(), "Plumbing").getParent()).performClick();
        shadowOf(detail).clickMenuItem(R.id.saveMenuItem);
        VisitsScreenApp.settle();
        assertEquals(3, tasks.getAdapter().getItemCount());
        // The chosen trade is saved on the visit row as well as applied to the list.
        assertTrue(app.db.get(Visit.class, visit.getGuid()).getSelectedFilters().contains("Plumbing"));
    }

    @Test
    public void anAssetTaskIsDeletedFromItsOptions() throws Exception {
        Visit visit = startedVisit("V-17");
        TaskData asset = app.task(visit, "Boiler");
        asset.setTaskType(TaskType.Asset);
        asset.setFormId(21);
        app.db.update(asset);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitsScreenApp.row(detail, "Boiler").performLongClick();
        VisitsScreenApp.settle();
        ListView list = VisitsScreenApp.find(detail.getSupportFragmentManager(), TaskOptionDialogFragment.class).getDialog().findViewById(R.id.taskOptionsList);
        int delete = 0;
        // The options are scanned for "Delete" rather than assuming its position in the list.
        while (!"Delete".equals(list.getAdapter().getItem(delete).toString())) {
            delete++;
        }
        list.performItemClick(null, delete, delete);
        VisitsScreenApp.settle();
        DeleteTaskDialogFragment confirm = VisitsScreenApp.find(detail.getSupportFragmentManager(), DeleteTaskDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        // The row is still there after the delete, but its status is Deleted.
        assertEquals(TaskStatus.Deleted, app.db.get(TaskData.class, asset.getGuid()).getStatus());
    }

    @Test
    public void aMenuTaskOpensItsTasksUnderABreadcrumb() throws Exception {
        Visit visit = startedVisit("V-18");
        TaskData menu = app.task(visit, "Bathroom");
        menu.setTaskType(TaskType.Menu);
        menu.setDescription("Bathroom");
        app.db.update(menu);
        TaskData inside = app.task(visit, "Refit basin");
        // Setting the parent GUID nests this task under the menu task, so it is not among the
        // visit's top-level rows.
        inside.setParentGuid(menu.getGuid());
        app.db.update(inside);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitsScreenApp.row(detail, "Bathroom").performClick();
        VisitsScreenApp.settle();
        // The nested level lists the menu's task, under a trail of the visit's contact and the menu.
        assertNotNull(VisitsScreenApp.row(detail, "Refit basin"));
        // The first visible RecyclerView in the window is taken to be the trail, which holds two
        // entries here.
        RecyclerView trail = find(detail.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, trail.getAdapter().getItemCount());
    }
}
