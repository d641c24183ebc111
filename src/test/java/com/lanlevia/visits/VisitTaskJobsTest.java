/*
 * Tests task handling in the visits part through its own request handlers, against a real database
 * under Robolectric. Most tests store job lines with app.task, giving the visit, the parent line's
 * guid, the line number, the type and the title. They read those lines back as Task objects
 * through GetTasksRequest, change them and send an add, update, omit or delete request. The tests
 * then check the stored TaskData rows, the statuses listed in line-number order, or the sync
 * changes in app.tracked. The coded-task filter test works only on an in-memory list built by the
 * coded helper.
 */
package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskOrigin;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.entities.task.TextTask;
import com.lanlevia.visits.service.task.AddTasksRequest;
import com.lanlevia.visits.service.task.GetTasksRequest;
import com.lanlevia.visits.service.task.GetTasksResponse;
import com.lanlevia.visits.service.task.UpdateMenuTaskRequest;
import com.lanlevia.visits.service.task.UpdateTaskRequest;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.service.task.DeleteTaskRequest;
import com.lanlevia.visits.service.task.FilterCodedTasksRequest;
import com.lanlevia.visits.service.task.FilterCodedTasksRequestHandler;
import com.lanlevia.visits.service.task.FilterCodedTasksResponse;
import com.lanlevia.visits.service.task.OmitRemainingTasksRequest;
import com.lanlevia.visits.service.task.OmitRemainingType;
import com.lanlevia.visits.service.task.OmitTaskRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tasks, counts and lookups of the visits part through its own handlers on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTaskJobsTest {
    @Rule
    public final VisitsTestApp app = new VisitsTestApp();
    /**
     * The repairs guid owns the status created in setUp; the visit guid is shared by every task
     * stored in a test.
     */
    private final UUID repairs = UUID.randomUUID();
    private final UUID visit = UUID.randomUUID();
    private Status issued;

    @Before
    public void setUp() {
        // Registers an ISSUED status, shown as New, before each test.
        issued = app.status(repairs, "ISSUED", DisplayAs.New);
    }

    @Test
    public void addsAClientTaskNumberedBelowTheServerLinesAndRecordsItForSync() {
        // A server line numbered 1 exists, and the client task added next is expected to get
        // number -1, below the server lines.
        app.task(visit, null, 1, TaskType.Text, "Server line");
        TextTask added = new TextTask();
        added.setVisitGuid(visit);
        added.setTitle("Extra work");

        app.handle(new AddTasksRequest(added));

        // No guid is set on the added task before the request, yet the stored row is found by
        // added.getGuid() afterwards.
        TaskData stored = app.db.get(TaskData.class, added.getGuid());
        assertEquals(-1, stored.getTaskNumber());
        assertEquals(TaskOrigin.Client, stored.getOrigin());
        // The first tracked change is expected to be an insert on the job-line table.
        SyncOperation change = app.tracked.get(0);
        assertEquals("JM_JOB_LINE", change.getName());
        assertEquals(SyncOperation.ChangeType.Insert, change.getChangeType());
    }

    @Test
    public void savesACompletedTask() {
        TaskData line = app.task(visit, null, 1, TaskType.Text, "Fit tap");
        // The task is taken from a GetTasksRequest response, so the update receives the task view
        // that the handlers themselves build.
        Task task = ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);
        task.setCompletedQuantity(1);
        task.setStatus(TaskStatus.Completed);

        app.handle(new UpdateTaskRequest(task));

        TaskData stored = app.db.get(TaskData.class, line.getGuid());
        assertTrue(stored.isComplete());
        assertEquals(TaskStatus.Completed, stored.getStatus());
        // Only checks that some sync change was recorded, not which one.
        assertFalse(app.tracked.isEmpty());
    }


    @Test
    public void aMenuTakesItsStatusFromItsChildren() {
        TaskData menuLine = app.task(visit, null, 1, TaskType.Menu, "Kitchen");
        // Children are linked to the menu by passing its guid as their parent.
        app.task(visit, menuLine.getGuid(), 2, TaskType.Text, "Fit tap");
        app.task(visit, menuLine.getGuid(), 3, TaskType.Text, "Seal sink");
        MenuTask menu = (MenuTask) ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);
        for (Task child : menu.getTasks()) {
            child.setCompletedQuantity(1);
            child.setStatus(TaskStatus.Completed);
        }

        // Only the children are sent, and the test expects the menu row's status to follow them:
        // with both children completed, the menu becomes Completed.
        app.handle(new UpdateMenuTaskRequest(menu.getTasks(), false));

        assertEquals(TaskStatus.Completed, app.db.get(TaskData.class, menuLine.getGuid()).getStatus());
    }

    @Test
    public void aDoneLabelLeavesAMenuWithATaskToDoInProgress() {
        TaskData menuLine = app.task(visit, null, 1, TaskType.Menu, "Kitchen");
        // The Label child is marked Completed directly in the database before the tasks are read.
        TaskData note = app.task(visit, menuLine.getGuid(), 2, TaskType.Label, "Note");
        note.setStatus(TaskStatus.Completed);
        app.db.update(note);
        app.task(visit, menuLine.getGuid(), 3, TaskType.Text, "Fit tap");
        app.task(visit, menuLine.getGuid(), 4, TaskType.Text, "Seal sink");
        MenuTask menu = (MenuTask) ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);
        // Index 1 is expected to be Fit tap, after the label. The title check below confirms the
        // children come back in line order.
        Task fitTap = menu.getTasks().get(1);
        fitTap.setCompletedQuantity(1);
        fitTap.setStatus(TaskStatus.Completed);

        app.handle(new UpdateMenuTaskRequest(menu.getTasks(), false));

        assertEquals("Fit tap", fitTap.getTitle());
        // The menu is expected to stay InProgress, because Seal sink is still not done even though
        // the label and Fit tap are.
        assertEquals(TaskStatus.InProgress, app.db.get(TaskData.class, menuLine.getGuid()).getStatus());
    }

    @Test
    public void omitsATaskAsDoneWithNothingCompleted() {
        TaskData line = app.task(visit, null, 1, TaskType.Text, "Read meter");
        Task task = ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);

        app.handle(new OmitTaskRequest(task, null));

        TaskData stored = app.db.get(TaskData.class, line.getGuid());
        assertEquals(TaskStatus.Omitted, stored.getStatus());
        assertTrue(stored.isComplete());
        // The third argument is the tolerance for the numeric comparison, so the completed
        // quantity must be exactly 0.
        assertEquals(0, stored.getCompletedQuantity(), 0);
        assertEquals("JM_JOB_LINE", app.tracked.get(0).getName());
    }

    @Test
    public void omittingTheRemainingNonCodedTasksLeavesTheCodedAndTheFinishedOnes() {
        app.task(visit, null, 1, TaskType.Coded, "Tap washer");
        app.task(visit, null, 2, TaskType.Text, "Read meter");
        TaskData done = app.task(visit, null, 3, TaskType.Text, "Fit tap");
        done.setComplete(true);
        done.setStatus(TaskStatus.Completed);
        app.db.update(done);
        List<Task> tasks = ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks();

        app.handle(new OmitRemainingTasksRequest(tasks, OmitRemainingType.NonCoded, null));

        // Listed by line number: the coded line stays NotDone, the open text line becomes Omitted
        // and the finished line stays Completed.
        assertEquals("[NotDone, Omitted, Completed]", statuses().toString());
    }

    @Test
    public void deletingAMenuDeletesItsChildrenButNotTheSubmittedOnes() {
        TaskData menuLine = app.task(visit, null, 1, TaskType.Menu, "Kitchen");
        app.task(visit, menuLine.getGuid(), 2, TaskType.Text, "Fit tap");
        TaskData sent = app.task(visit, menuLine.getGuid(), 3, TaskType.Text, "Seal sink");
        sent.setStatus(TaskStatus.Submitted);
        // The submitted child is saved with its status so that the delete can be seen to skip it.
        app.db.update(sent);
        MenuTask menu = (MenuTask) ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);

        app.handle(new DeleteTaskRequest(menu, null));

        // The test expects rows to stay in the table marked Deleted rather than removed: the menu
        // and Fit tap are marked Deleted, and Seal sink stays Submitted.
        assertEquals("[Deleted, Deleted, Submitted]", statuses().toString());
    }

    @Test
    public void filtersCodedTasksByTradeAndLocationAndCountsWhatIsHidden() {
        CodedTask tap = coded("Plumbing", "Kitchen", TaskStatus.NotDone);
        coded("Electrical", "Kitchen", TaskStatus.NotDone);
        CodedTask finished = coded("Plumbing", null, TaskStatus.Completed);
        Map<String, ArrayList<String>> filters = new HashMap<>();
        // The trade filter is lower case while the tasks say Plumbing, so the test expects the
        // trade match to ignore case.
        filters.put(FilterCodedTasksRequestHandler.TRADE, new ArrayList<>(Arrays.asList("plumbing")));
        // The value None is expected to match a task with no location, as the finished task with a
        // null location shows when finished tasks are included.
        filters.put(FilterCodedTasksRequestHandler.LOCATION, new ArrayList<>(Arrays.asList("Kitchen", "None")));

        FilterCodedTasksResponse shown = app.handle(new FilterCodedTasksRequest(codedTasks, filters, null, false));
        FilterCodedTasksResponse withFinished = app.handle(new FilterCodedTasksRequest(codedTasks, filters, null, true));

        assertEquals(Arrays.asList(tap), shown.getTasks());
        assertEquals(3, shown.getTotalCount());
        assertEquals(1, shown.getCompletedCount());
        // Worked through: 3 tasks in total, 1 completed, and 2 hidden, namely the Electrical task
        // and the finished one when finished tasks are excluded.
        assertEquals(2, shown.getHiddenCount());
        assertEquals(Arrays.asList(tap, finished), withFinished.getTasks());
    }

    /**
     * The coded helper fills this list in creation order, and the list is passed whole to both
     * filter requests.
     */
    private final List<CodedTask> codedTasks = new ArrayList<>();

    private CodedTask coded(String trade, String location, TaskStatus status) {
        CodedTask task = new CodedTask();
        // Codes come from the list size before adding, so the three tasks get C0, C1 and C2.
        task.setCode("C" + codedTasks.size());
        task.setTrade(trade);
        task.setLocation(location);
        task.setStatus(status);
        codedTasks.add(task);
        return task;
    }

    private List<TaskStatus> statuses() {
        List<TaskStatus> statuses = new ArrayList<>();
        // Ordering by line number makes the returned statuses follow the numbers that the tests
        // gave to app.task.
        for (TaskData line : app.db.query(TaskData.class, "SELECT * FROM JM_JOB_LINE ORDER BY JBD_LINE_NO")) {
            statuses.add(line.getStatus());
        }
        return statuses;
    }
}
