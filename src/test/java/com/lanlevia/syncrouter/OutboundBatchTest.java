/*
 * Queues five changes with priorities 3, 1, 2, 1 and 3 into an SQLite-backed outbound queue, then
 * reads them back through the router two at a time, passing each reply's anchor into the next
 * call. The assertions fix the order: ascending priority number, and within one priority the order
 * of saving. A batch may run on from one priority into the next, and only the final short batch
 * reports end of file.
 */
package com.lanlevia.syncrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.folio.TestDatabase;
import com.lanlevia.syncrouter.sqlite.SQLiteOutboundQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Sync rule: queued changes go up in batches, most urgent priority first, each batch past the last one's anchor. */
@RunWith(RobolectricTestRunner.class)
public class OutboundBatchTest {

    /**
     * Builds an UPDATE on TM_INBOX whose two field values are both the given reference, so the
     * reference can be read back from value index 1.
     */
    private static Transaction change(String reference, int priority) {
        Transaction t = new Transaction();
        t.setTable("TM_INBOX");
        t.setTxntype("UPDATE");
        t.setPriority(priority);
        t.setFn(new Vector<>(Arrays.asList("IBX_GUID", "IBX_REF")));
        t.setFv(new Vector<>(Arrays.asList(reference, reference)));
        return t;
    }

    /**
     * Reads value index 1 of each returned transaction in reply order, which is the reference that
     * change() placed there.
     */
    private static List<String> references(OutboundChanges changes) {
        List<String> refs = new ArrayList<>();
        for (Object t : changes.getTransactions()) refs.add((String) ((Transaction) t).getFv().elementAt(1));
        return refs;
    }

    @Test
    public void sendsTheQueueInBatchesByPriorityAndAnchor() {
        SQLiteOutboundQueue queue = new SQLiteOutboundQueue(new SyncRouterDatabase(TestDatabase.open(new SyncSchema())),
                new SyncSerializer(), new UniqueIdentifier());
        queue.saveTransaction(change("low-1", 3));
        queue.saveTransaction(change("high-1", 1));
        queue.saveTransaction(change("mid-1", 2));
        queue.saveTransaction(change("high-2", 1));
        queue.saveTransaction(change("low-2", 3));
        Router router = new Router(queue, null, null, new SyncLog());
        Subscription subscription = new Subscription();
        subscription.setId("device-1");
        subscription.setUserId(7);

        // Starts from the empty anchor with a batch size of 2. The two priority-1 changes fill
        // this batch, so the result is high-1 then high-2 in save order.
        OutboundChanges first = router.getOutboundChanges(subscription, Anchor.getEmptyAnchor(), 2, -1);
        // The second batch takes the one priority-2 change (mid-1) and then the earliest saved
        // priority-3 change (low-1), so a batch crosses from one priority into the next.
        OutboundChanges second = router.getOutboundChanges(subscription, first.getAnchor(), 2, -1);
        // Only low-2 is left. That is one change, fewer than the batch size of 2, and this is the
        // reply whose eof is asserted true.
        OutboundChanges last = router.getOutboundChanges(subscription, second.getAnchor(), 2, -1);

        assertEquals(List.of("high-1", "high-2"), references(first));
        assertFalse(first.isEof());
        assertEquals(List.of("mid-1", "low-1"), references(second));
        assertEquals(List.of("low-2"), references(last));
        assertTrue(last.isEof());
    }
}
