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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/**
 * Tasks, counts and lookups of the visits part through its own handlers on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTaskJobsTest {
    private VisitsTestApp app;
    private final UUID repairs = UUID.randomUUID();
    private final UUID visit = UUID.randomUUID();
    private Status issued;

    @Before
    public void setUp() {
        app = new VisitsTestApp();
        issued = app.status(repairs, "ISSUED", DisplayAs.New);
    }

    @Test
    public void loadsTheTasksOfAVisitWithMenuChildrenUnderTheirMenu() {
        TaskData menu = app.task(visit, null, 1, TaskType.Menu, "Kitchen");
        app.task(visit, menu.getGuid(), 2, TaskType.Text, "Fit tap");
        app.task(visit, null, 3, TaskType.Image, "Photo");
        app.task(visit, null, 4, TaskType.Signature, "Sign off");

        GetTasksResponse response = app.handle(new GetTasksRequest(visit));

        List<Task> tasks = response.getTasks();
        assertEquals(3, tasks.size());
        MenuTask kitchen = (MenuTask) tasks.get(0);
        assertEquals("Fit tap", kitchen.getTasks().get(0).getTitle());
        assertEquals(TaskType.Image, tasks.get(1).getTaskType());
        assertEquals(TaskType.Signature, tasks.get(2).getTaskType());
    }

    @Test
    public void addsAClientTaskNumberedBelowTheServerLinesAndRecordsItForSync() {
        app.task(visit, null, 1, TaskType.Text, "Server line");
        TextTask added = new TextTask();
        added.setVisitGuid(visit);
        added.setTitle("Extra work");

        app.handle(new AddTasksRequest(added));

        TaskData stored = app.db.get(TaskData.class, added.getGuid());
        assertEquals(-1, stored.getTaskNumber());
        assertEquals(TaskOrigin.Client, stored.getOrigin());
        SyncOperation change = app.tracked.get(0);
        assertEquals("JM_JOB_LINE", change.getName());
        assertEquals(SyncOperation.ChangeType.Insert, change.getChangeType());
    }

    @Test
    public void savesACompletedTask() {
        TaskData line = app.task(visit, null, 1, TaskType.Text, "Fit tap");
        Task task = ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);
        task.setCompletedQuantity(1);
        task.setStatus(TaskStatus.Completed);

        app.handle(new UpdateTaskRequest(task));

        TaskData stored = app.db.get(TaskData.class, line.getGuid());
        assertTrue(stored.isComplete());
        assertEquals(TaskStatus.Completed, stored.getStatus());
        assertFalse(app.tracked.isEmpty());
    }


    @Test
    public void aMenuTakesItsStatusFromItsChildren() {
        TaskData menuLine = app.task(visit, null, 1, TaskType.Menu, "Kitchen");
        app.task(visit, menuLine.getGuid(), 2, TaskType.Text, "Fit tap");
        app.task(visit, menuLine.getGuid(), 3, TaskType.Text, "Seal sink");
        MenuTask menu = (MenuTask) ((GetTasksResponse) app.handle(new GetTasksRequest(visit))).getTasks().get(0);
        for (Task child : menu.getTasks()) {
            child.setCompletedQuantity(1);
            child.setStatus(TaskStatus.Completed);
        }

        app.handle(new UpdateMenuTaskRequest(menu.getTasks(), false));

        assertEquals(TaskStatus.Completed, app.db.get(TaskData.class, menuLine.getGuid()).getStatus());
    }
}
