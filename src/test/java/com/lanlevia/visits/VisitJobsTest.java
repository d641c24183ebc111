package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanlevia.shell.ShellSchema;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.GetVisitsCountRequest;
import com.lanlevia.visits.service.GetVisitsCountResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.UUID;

/**
 * Visit-level jobs: load a visit, counts and lookups, through the handlers on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
    @Rule
    public final VisitsTestApp app = new VisitsTestApp();
    private WorkType repairs;
    private Status issued;

    @Before
    public void setUp() {
        for (Class<?> type : new VisitsSchema().getClasses()) {
            app.db.createTable(type);
        }
        for (Class<?> type : new ShellSchema().getClasses()) {
            app.db.createTable(type);
        }
        repairs = new WorkType();
        repairs.setGuid(UUID.randomUUID());
        repairs.setReference("REPAIRS");
        repairs.setDescription("Repairs");
        repairs.setMessageQueue("\\TM-VI\\INPUT");
        repairs.setActive(true);
        app.db.insert(repairs);
        issued = app.status(repairs.getGuid(), "ISSUED", DisplayAs.New);
    }

    private Visit visit(String reference, Status status) {
        Visit visit = new Visit();
        visit.setGuid(UUID.randomUUID());
        visit.setReference(reference);
        visit.setUserId(VisitsTestApp.USER_ID);
        visit.setWorkTypeGuid(repairs.getGuid());
        visit.setStatusGuid(status.getGuid());
        visit.setContactName("Mrs Ada Byron");
        visit.setCreatedDate(new Date());
        visit.setHasPendingTasks(false);
        app.db.insert(visit);
        return visit;
    }

    @Test
    public void loadsAVisitWithItsStatusWorkTypeAndNestedTasks() {
        Visit visit = visit("V-1", issued);
        TaskData menu = app.task(visit.getGuid(), null, 1, TaskType.Menu, "Kitchen");
        app.task(visit.getGuid(), menu.getGuid(), 2, TaskType.Text, "Fit tap");

        GetVisitResponse response = app.handle(new GetVisitRequest(visit.getGuid()));

        Visit loaded = response.getVisit();
        assertEquals("ISSUED", loaded.getStatus().getCode());
        assertEquals("REPAIRS", loaded.getWorkType().getReference());
        assertEquals("Fit tap", ((MenuTask) loaded.getTasks().get(0)).getTasks().get(0).getTitle());
    }

    @Test
    public void countsTheUsersNewAndOutstandingVisits() {
        Status started = app.status(repairs.getGuid(), "STARTED", DisplayAs.Outstanding);
        visit("V-1", issued);
        visit("V-2", issued);
        visit("V-3", started);

        GetVisitsCountResponse counts = app.handle(new GetVisitsCountRequest());

        assertEquals(2, counts.getNewCount());
        assertEquals(1, counts.getOutstandingCount());
        assertFalse(counts.isNoVisits());
    }

    @Test
    public void looksUpTheActiveFlowsFromAStatusAndTheReasonCodesOfAType() {
        Status started = app.status(repairs.getGuid(), "STARTED", DisplayAs.Outstanding);
        visit("V-1", issued);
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
