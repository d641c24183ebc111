/*
 * Tests the diary client that DiaryService exposes, after alice has signed in against a
 * LocalServer. Reason codes are read from the server. Queued delete operations are submitted in
 * one batch, and one result is expected per operation in submission order. Closing the server
 * turns each result into ServerError instead of an exception.
 */
package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.service.DiaryItemUpdateResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The diary client the visits module binds (IDiaryService), against the stand-in's diary API. */
@RunWith(RobolectricTestRunner.class)
public class DiaryServiceTest {
    private final LocalServer server;

    public DiaryServiceTest() throws Exception {
        server = LocalServer.start();
        AppContainer.build(server);
        // Every test runs signed in, so the diary calls carry alice's session.
        AppContainer.get(AuthenticationSession.class).authenticate("alice", "alice123");
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    /**
     * UUID.fromString throws IllegalArgumentException on a key that is not in UUID form, so the
     * server's diary event keys must be UUID strings.
     */
    private static DiaryQueueOperation delete(String guid) {
        DiaryQueueOperation operation = new DiaryQueueOperation();
        operation.setOperation(DiaryUpdateOperation.Delete);
        operation.setProvider("TM");
        operation.setItemGuid(UUID.fromString(guid));
        return operation;
    }

    @Test
    public void reasonCodesAreReadAndQueuedOperationsGetOneResultEach() {
        DiaryService diary = AppContainer.get(DiaryService.class);
        List<String> codes = new ArrayList<>();
        for (ReasonCode code : diary.getReasonCodes()) codes.add(code.getCode());
        // Passing codes.toString() as the message lists every code read when "CALLBK" is missing.
        assertTrue(codes.toString(), codes.contains("CALLBK"));

        // Any existing event will do, so the first key of the server's map is taken.
        String event = server.store().diaryEvents.keySet().iterator().next();
        // The same event is deleted twice in one batch. The first delete gives OK, and the second
        // finds the event already gone and gives Recalled.
        List<DiaryItemUpdateResult> results = diary.submitDiaryQueue(Arrays.asList(delete(event), delete(event)));
        assertEquals(DiaryUpdateOperationResult.OK, results.get(0).getResult());
        assertEquals(DiaryUpdateOperationResult.Recalled, results.get(1).getResult());
        assertFalse(server.store().diaryEvents.containsKey(event));

        server.close();
        // After the server is closed the call still returns a list, with one ServerError result
        // for the one operation.
        assertEquals(DiaryUpdateOperationResult.ServerError, diary.submitDiaryQueue(Arrays.asList(delete(event))).get(0).getResult());
    }
}
