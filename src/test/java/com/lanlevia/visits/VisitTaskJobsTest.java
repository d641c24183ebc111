package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskOrigin;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.entities.task.TextTask;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.GetVisitsCountRequest;
import com.lanlevia.visits.service.GetVisitsCountResponse;
import com.lanlevia.visits.service.task.AddTasksRequest;
import com.lanlevia.visits.service.task.GetTasksRequest;
import com.lanlevia.visits.service.task.GetTasksResponse;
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
    private WorkType repairs;
    private Status issued;
    private Visit visit;

    @Before
    public void setUp() {
        app = new VisitsTestApp();
        repairs = app.workType("REPAIRS");
        issued = app.status(repairs, "ISSUED", DisplayAs.New);
        visit = app.visit("V-1", repairs, issued);
    }

    @Test
    public void loadsTheTasksOfAVisitWithMenuChildrenUnderTheirMenu() {
        TaskData menu = app.task(visit.getGuid(), null, 1, TaskType.Menu, "Kitchen");
        app.task(visit.getGuid(), menu.getGuid(), 2, TaskType.Text, "Fit tap");
        app.task(visit.getGuid(), null, 3, TaskType.Image, "Photo");
        app.task(visit.getGuid(), null, 4, TaskType.Signature, "Sign off");

        GetTasksResponse response = app.handle(new GetTasksRequest(visit.getGuid()));

        List<Task> tasks = response.getTasks();
        assertEquals(3, tasks.size());
        MenuTask kitchen = (MenuTask) tasks.get(0);
        assertEquals("Fit tap", kitchen.getTasks().get(0).getTitle());
        assertEquals(TaskType.Image, tasks.get(1).getTaskType());
        assertEquals(TaskType.Signature, tasks.get(2).getTaskType());
    }

    @Test
    public void addsAClientTaskNumberedBelowTheServerLinesAndRecordsItForSync() {
        app.task(visit.getGuid(), null, 1, TaskType.Text, "Server line");
        TextTask added = new TextTask();
        added.setVisitGuid(visit.getGuid());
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
        TaskData line = app.task(visit.getGuid(), null, 1, TaskType.Text, "Fit tap");
        Task task = ((GetTasksResponse) app.handle(new GetTasksRequest(visit.getGuid()))).getTasks().get(0);
        task.setCompletedQuantity(1);
        task.setStatus(TaskStatus.Completed);

        app.handle(new UpdateTaskRequest(task));

        TaskData stored = app.db.get(TaskData.class, line.getGuid());
        assertTrue(stored.isComplete());
        assertEquals(TaskStatus.Completed, stored.getStatus());
        assertFalse(app.tracked.isEmpty());
    }

    @Test
    public void countsTheUsersNewAndOutstandingVisits() {
        Status started = app.status(repairs, "STARTED", DisplayAs.Outstanding);
        app.visit("V-2", repairs, issued);
        app.visit("V-3", repairs, started);

        GetVisitsCountResponse counts = app.handle(new GetVisitsCountRequest());

        assertEquals(2, counts.getNewCount());
        assertEquals(1, counts.getOutstandingCount());
        assertFalse(counts.isNoVisits());
    }

    @Test
    public void looksUpTheActiveFlowsFromAStatusAndTheReasonCodesOfAType() {
        Status started = app.status(repairs, "STARTED", DisplayAs.Outstanding);
        app.db.insert(flow(issued.getGuid(), started.getGuid(), true));
        app.db.insert(flow(issued.getGuid(), started.getGuid(), false));
        ReasonCode code = new ReasonCode();
        code.setGuid(UUID.randomUUID());
        code.setCode("NOACCESS");
        code.setDescription("No access");
        code.setType("CANCEL");
        app.db.insert(code);

        GetStatusFlowsResponse flows = app.handle(new GetStatusFlowsRequest(repairs.getGuid(), issued.getGuid(), null, true));
        GetReasonCodesResponse codes = app.handle(new GetReasonCodesRequest("CANCEL"));

        assertEquals(1, flows.getStatusFlows().size());
        assertEquals("STARTED", flows.getStatusFlows().get(0).getToStatus().getCode());
        assertEquals("NOACCESS", codes.getReasonCodes().get(0).getCode());
    }

    private StatusFlow flow(UUID from, UUID to, boolean active) {
        StatusFlow flow = new StatusFlow();
        flow.setGuid(UUID.randomUUID());
        flow.setWorkTypeGuid(repairs.getGuid());
        flow.setFrom(from);
        flow.setTo(to);
        flow.setActive(active);
        flow.setDescription("Start");
        return flow;
    }
}
