/*
 * Checks UpdateActivityUserDataRequestHandler against a database opened with the
 * requires-attention schema. The handler is given a list's add method as its sync callback, so
 * each tracked operation can be inspected. One test marks an existing user row done; the other
 * asks for an activity that has no user row.
 */
package com.lanlevia.requiresattention.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.folio.TestDatabase;
import com.lanlevia.requiresattention.RequiresAttentionSchema;
import com.lanlevia.requiresattention.entities.ActivityUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Job: marking an activity done stores its completion time and queues it for sync. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityUserDataRequestTest {

    @Test
    public void markingAnActivityDoneStoresAndTracksTheCompletion() {
        IDatabase db = TestDatabase.open(new RequiresAttentionSchema());
        UUID activity = UUID.randomUUID();
        ActivityUserData user = new ActivityUserData();
        user.setGuid(UUID.randomUUID());
        user.setActivityGuid(activity);
        user.setUserId(7);
        db.insert(user);
        // tracked::add serves as the handler's tracking callback and collects every sync operation
        // it reports.
        List<SyncOperation> tracked = new ArrayList<>();
        long before = System.currentTimeMillis();

        ActivityUserData done = new UpdateActivityUserDataRequestHandler(db, tracked::add)
                .handle(new UpdateActivityUserDataRequest(activity)).getActivityUserData();

        assertNotNull(done);
        Date stored = db.query(ActivityUserData.class, "SELECT * FROM AC_ACTIVITY_USER").get(0).getLastCompleted();
        // The lower bound is rounded down to a whole second, since the stored time may lose its
        // milliseconds; for example, 1234567 becomes 1234000.
        assertTrue(stored.getTime() >= before / 1000 * 1000);
        assertEquals("AC_ACTIVITY_USER", tracked.get(0).getName());
        // The tracked data is keyed by column name, and its GUID entry must be the existing row's
        // GUID rather than a new one.
        assertEquals(user.getGuid(), tracked.get(0).getData().get("ACU_GUID"));
    }

    @Test
    public void anActivityWithoutAUserRecordIsLeftAlone() {
        IDatabase db = TestDatabase.open(new RequiresAttentionSchema());
        List<SyncOperation> tracked = new ArrayList<>();

        // With no user row for the activity, the handler returns null and tracks nothing.
        assertNull(new UpdateActivityUserDataRequestHandler(db, tracked::add)
                .handle(new UpdateActivityUserDataRequest(UUID.randomUUID())).getActivityUserData());
        assertTrue(tracked.isEmpty());
    }
}
