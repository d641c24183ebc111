/*
 * Tests for the visits part's message log, failed diary updates, reason codes and task checks, run
 * under Robolectric against a real database. Each test builds its state through the VisitsTestApp
 * rule: it creates tables, inserts rows or binds handlers. It then sends a request through
 * app.handle or a bound OutboundMessageHandler and checks the returned response, the stored rows
 * or the changes recorded in app.tracked. The two static builders give each seeded row random
 * guids.
 */
package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.messaging.entities.EntityMessageLog;
import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.messages.UpdateVisitStatusRequest;
import com.lanlevia.visits.messages.VisitIdentityType;
import com.lanlevia.visits.service.CompositeMessageLogger;
import com.lanlevia.visits.service.GetDiaryProcessingErrorRequest;
import com.lanlevia.visits.service.GetDiaryProcessingErrorResponse;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;
import com.lanlevia.visits.service.SaveDiaryReasonCodesRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountResponse;
import com.lanlevia.visits.service.task.GetIncompleteTasksRequest;
import com.lanlevia.visits.service.task.GetIncompleteTasksResponse;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import messaging.OutboundMessage;
import outbound.OutboundMessageContext;
import outbound.OutboundMessageHandler;

/**
 * The message log, the diary's failed updates and reason codes, and the task checks made before
 * a status change, through the part's own classes on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitSupportJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * VisitsTestApp from this field.
     */
    @Rule
    public final VisitsTestApp app = new VisitsTestApp();

    @Before
    public void setUp() {
        // Settings are set through a static holder, so they are installed again before every test
        // from the Robolectric application's resources.
        SettingsHolder.setSettings(new AndroidResources(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void logsEachOutboundMessageThatNamesAVisit() {
        app.db.createTable(EntityMessageLog.class);
        // Binding CompositeMessageLogger as the handler means the getInstance call below returns
        // the logger under test.
        app.container.bind(OutboundMessageHandler.class, CompositeMessageLogger.class);
        UUID visitGuid = UUID.randomUUID();
        UpdateVisitStatusRequest body = new UpdateVisitStatusRequest();
        VisitIdentityType identity = new VisitIdentityType();
        identity.setGuid(visitGuid);
        body.setIdentity(identity);
        // This message's body carries the visit guid in its identity, which is what the log row is
        // expected to key on.
        OutboundMessage named = new OutboundMessage(body);
        OutboundMessageHandler logger = app.container.getInstance(OutboundMessageHandler.class);

        logger.handle(new OutboundMessageContext(named));
        // The second body has no identity set, and the test expects it to leave no row behind.
        logger.handle(new OutboundMessageContext(new OutboundMessage(new UpdateVisitStatusRequest())));

        List<EntityMessageLog> rows = app.db.query(EntityMessageLog.class, "SELECT * FROM TM_ENTITY_MESSAGE_LOG");
        assertEquals(1, rows.size());
        assertEquals(visitGuid, rows.get(0).getEntityGuid());
        assertEquals(named.getMessageGuid(), rows.get(0).getMessageGuid());
        // Writing the log row is also expected to record a tracked change naming the log table.
        assertEquals("TM_ENTITY_MESSAGE_LOG", app.tracked.get(0).getName());
    }

    @Test
    public void listsTheDiaryUpdatesTheServerRefusedAndWhichCanBeRetried() {
        app.db.createTable(DiaryQueueOperation.class);
        // One row is seeded for each of three results; the test expects the OK row to be left out
        // of the error list.
        app.db.insert(operation(DiaryUpdateOperationResult.OK));
        app.db.insert(operation(DiaryUpdateOperationResult.Conflict));
        app.db.insert(operation(DiaryUpdateOperationResult.ServerError));

        GetDiaryProcessingErrorResponse response = app.handle(new GetDiaryProcessingErrorRequest());

        List<DiaryUpdateItemDetail> errors = response.getErrors();
        assertEquals(2, errors.size());
        // The test expects the first listed error to be clearable but not retryable, and the
        // second one to be retryable.
        assertTrue(errors.get(0).canClear());
        assertFalse(errors.get(0).canRetry());
        assertTrue(errors.get(1).canRetry());
    }

    @Test
    public void savingDiaryReasonCodesReplacesOnlyTheDiaryCodes() {
        // Two reason-code types are seeded so the save can be seen to touch only the type it is
        // given.
        app.db.insert(code("DIARY_RM_BUSY", "OLD"));
        app.db.insert(code("CANCEL", "NOACCESS"));

        // The saved list holds only DIARY_RM_BUSY codes, and the test expects OLD to be replaced
        // by TRAINING while CANCEL's NOACCESS stays.
        app.handle(new SaveDiaryReasonCodesRequest(Collections.singletonList(code("DIARY_RM_BUSY", "TRAINING"))));

        // The cast fixes the response type so the chained getter can be called.
        List<ReasonCode> diary = ((GetReasonCodesResponse) app.handle(new GetReasonCodesRequest("DIARY_RM_BUSY"))).getReasonCodes();
        List<ReasonCode> cancel = ((GetReasonCodesResponse) app.handle(new GetReasonCodesRequest("CANCEL"))).getReasonCodes();
        assertEquals(1, diary.size());
        assertEquals("TRAINING", diary.get(0).getCode());
        assertEquals("NOACCESS", cancel.get(0).getCode());
    }

    @Test
    public void findsTheIncompleteAndInProgressTasksBeforeAStatusChange() {
        UUID visit = UUID.randomUUID();
        app.task(visit, null, 1, TaskType.Text, "Not started");
        TaskData started = app.task(visit, null, 2, TaskType.Form, "Survey");
        // The status is changed after app.task has stored the row, so the update call is needed to
        // persist it.
        started.setStatus(TaskStatus.InProgress);
        app.db.update(started);
        TaskData done = app.task(visit, null, 3, TaskType.Text, "Done");
        done.setComplete(true);
        done.setStatus(TaskStatus.Completed);
        app.db.update(done);

        GetIncompleteTasksResponse incomplete = app.handle(new GetIncompleteTasksRequest(visit, true));
        GetInProgressTasksCountResponse inProgress = app.handle(new GetInProgressTasksCountRequest(visit, true));

        // Of the three lines, the not-started and in-progress ones count as incomplete, giving 2,
        // and only the Survey line counts as in progress, giving 1.
        assertEquals(2, incomplete.getIncompleteTasks().size());
        assertEquals(1, inProgress.getInProgressTasksCount());
    }

    /**
     * Builds a busy-time update with fresh item and batch guids for each call.
     */
    private static DiaryQueueOperation operation(DiaryUpdateOperationResult result) {
        DiaryQueueOperation operation = new DiaryQueueOperation();
        operation.setItemGuid(UUID.randomUUID());
        operation.setBatch(UUID.randomUUID());
        operation.setItemType(DiaryItemType.BusyTime);
        operation.setOperation(DiaryUpdateOperation.Update);
        operation.setTitle("Training");
        operation.setResult(result);
        // Adds the result's ordinal in milliseconds to the timestamp, so each seeded row gets a
        // slightly different time.
        operation.setTimestamp(new Date(System.currentTimeMillis() + result.ordinal()));
        return operation;
    }

    /**
     * Builds a reason code with a random guid whose description repeats its code value.
     */
    private static ReasonCode code(String type, String value) {
        ReasonCode code = new ReasonCode();
        code.setGuid(UUID.randomUUID());
        code.setType(type);
        code.setCode(value);
        code.setDescription(value);
        return code;
    }
}
