/*
 * Checks that SyncQueue gathers change notifications and delivers them to SyncListeners only when
 * notifyRefresh runs. Immediate runs posted work at once, so calls can be counted right after each
 * refresh. The traces show several rules. Table names match regardless of case. A listener is
 * called at most once per refresh however many changes match, and a refresh with nothing pending
 * calls no one. Record subscriptions match only their own id, also regardless of case. Filters
 * separate RESET from other operations, and reset() discards changes not yet delivered.
 */
package com.lanlevia.common.service.sync;

import static org.junit.Assert.assertEquals;

import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;

import org.junit.Test;

import java.util.UUID;

import dispatch.ConfigProvider;

public class SyncQueueTest {

    /**
     * Ignores the delay as well, so nothing is ever queued for later.
     */
    private static class Immediate implements ConfigProvider {
        @Override
        public void post(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void postDelayed(Runnable runnable, int delay) {
            runnable.run();
        }
    }

    private static class Counter implements SyncListener {
        int calls;

        @Override
        public void onChanged() {
            calls++;
        }
    }

    private final SyncQueue queue = new SyncQueue(new Immediate());

    @Test
    public void aSubscriberHearsOnceOfChangesToItsTableAfterTheRefresh() {
        Counter listener = new Counter();
        queue.startListeningToType("TM_VISIT", listener);

        queue.notifyChange("TM_VISIT", "1", "UPDATE");
        // The lower-case "tm_visit" still matches TM_VISIT, and TM_FORM does not. None of the
        // three calls notifies anyone before the refresh.
        queue.notifyChange("tm_visit", "2", "INSERT");
        queue.notifyChange("TM_FORM", "3", "UPDATE");
        assertEquals(0, listener.calls);

        queue.notifyRefresh();
        // Two matching changes collapse into a single call.
        assertEquals(1, listener.calls);
        queue.notifyRefresh();
        // The first refresh consumed the pending changes, so this one calls nobody.
        assertEquals(1, listener.calls);

        queue.stopListeningToType("TM_VISIT", listener);
        queue.notifyChange("TM_VISIT", "1", "UPDATE");
        queue.notifyRefresh();
        assertEquals(1, listener.calls);
    }

    @Test
    public void recordSubscriptionsMatchTheirRowOnly() {
        UUID id = UUID.randomUUID();
        Counter listener = new Counter();
        queue.startListening("TM_VISIT", id, listener);

        queue.notifyChange("TM_VISIT", UUID.randomUUID().toString(), "UPDATE");
        queue.notifyRefresh();
        assertEquals(0, listener.calls);

        // The id in upper case still matches the subscription made with the UUID.
        queue.notifyChange("TM_VISIT", id.toString().toUpperCase(), "UPDATE");
        queue.notifyRefresh();
        assertEquals(1, listener.calls);

        queue.stopListening("TM_VISIT", id, listener);
        queue.notifyChange("TM_VISIT", id.toString(), "UPDATE");
        queue.notifyRefresh();
        assertEquals(1, listener.calls);
    }

    @Test
    public void filtersSelectTheKindOfChange() {
        Counter resets = new Counter();
        Counter changes = new Counter();
        Counter all = new Counter();
        queue.startListeningToTypeChanges("TM_SETTING", resets, SyncFilter.RESET);
        queue.startListeningToTypes(new String[]{"TM_SETTING", "TM_LIST"}, changes, SyncFilter.CHANGED);
        queue.startListeningForChanges("TM_SETTING", UUID.fromString("00000000-0000-0000-0000-000000000001"), all, SyncFilter.ALL);

        // DELETE counts as a change but not a reset: changes gets 1 and resets 0. The ALL listener
        // watches one TM_SETTING row, so a TM_LIST change misses it.
        queue.notifyChange("TM_LIST", "x", "DELETE");
        queue.notifyRefresh();
        assertEquals(0, resets.calls);
        assertEquals(1, changes.calls);

        // A RESET on the watched row reaches resets and all, while changes stays at 1, so CHANGED
        // does not include RESET.
        queue.notifyChange("TM_SETTING", "00000000-0000-0000-0000-000000000001", "RESET");
        queue.notifyRefresh();
        assertEquals(1, resets.calls);
        assertEquals(1, changes.calls);
        assertEquals(1, all.calls);

        // Unsubscribing takes the same types, listener and filter used to subscribe.
        queue.stopListeningToTypes(new String[]{"TM_SETTING", "TM_LIST"}, changes, SyncFilter.CHANGED);
        queue.notifyChange("TM_LIST", "x", "UPDATE");
        queue.notifyRefresh();
        assertEquals(1, changes.calls);
    }

    @Test
    public void resetDropsChangesRaisedBeforeASyncBegins() {
        Counter listener = new Counter();
        queue.startListeningToTypeSet(new String[]{"TM_VISIT"}, listener);
        queue.notifyChange("TM_VISIT", "1", "UPDATE");
        // Dropping the pending UPDATE before the refresh leaves the listener uncalled.
        queue.reset();
        queue.notifyRefresh();
        assertEquals(0, listener.calls);
    }
}
