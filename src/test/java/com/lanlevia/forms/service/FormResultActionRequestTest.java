/*
 * Stores and reads back the fingerprints that form actions leave for a response, using the
 * handlers over the forms database from FormsDatabase. SaveFormResultActionRequestHandler writes a
 * fingerprint and reports each row change through the sync callback given to it.
 * GetFormResultActionRequestHandler looks fingerprints up by response guid and action guid
 * together. The tests check the equality rule, that saving for the same pair replaces the stored
 * row, and that another action's row is not found.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.data.FormResultActionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Job (form actions run once): the fingerprint an action leaves for a response is stored, found
 * again for that response and action, replaced when the action runs with other values, and each
 * change goes out through sync.
 */
@RunWith(RobolectricTestRunner.class)
public class FormResultActionRequestTest {
    private IDatabase db;
    /**
     * Collects the sync operations the save handler reports, in order.
     */
    private final List<SyncOperation> tracked = new ArrayList<>();
    private final UUID response = UUID.randomUUID();
    /**
     * Random guids for each test instance, so the lookups match only rows saved by this test.
     */
    private final UUID action = UUID.randomUUID();

    @Before
    public void open() {
        db = FormsDatabase.open();
    }

    private void save(FormResultActionData fingerprint) {
        // tracked::add lets the handler report each change as it makes it.
        new SaveFormResultActionRequestHandler(db, tracked::add).handle(new SaveFormResultActionRequest(fingerprint));
    }

    private List<FormResultActionData> stored() {
        // Looks up by both guids, so rows for another response or action are not returned.
        return new GetFormResultActionRequestHandler(db).handle(new GetFormResultActionRequest(response, action))
                .getFormResultActionDataList();
    }

    @Test
    public void aStoredFingerprintMatchesTheSameRunAndIsReplacedByAnother() {
        save(new FormResultActionData(response, action, "hash-1"));
        List<FormResultActionData> found = stored();
        assertEquals(1, found.size());
        // Equality includes the hash, so the same run matches and a run with other values does
        // not.
        assertTrue(found.get(0).equals(new FormResultActionData(response, action, "hash-1")));
        assertFalse(found.get(0).equals(new FormResultActionData(response, action, "hash-2")));
        // The first save produces a single Insert.
        assertEquals(SyncOperation.ChangeType.Insert, tracked.get(0).getChangeType());

        save(new FormResultActionData(response, action, "hash-2"));
        found = stored();
        // Saving again for the same response and action leaves one row, now holding the new hash.
        assertEquals(1, found.size());
        assertEquals("hash-2", found.get(0).getHash());
        assertEquals(SyncOperation.ChangeType.Delete, tracked.get(1).getChangeType());
        // The replacement is reported as a Delete followed by an Insert.
        assertEquals(SyncOperation.ChangeType.Insert, tracked.get(2).getChangeType());
    }

    @Test
    public void anotherActionsFingerprintIsNotFound() {
        save(new FormResultActionData(response, UUID.randomUUID(), "hash-1"));
        // Same response, different action, so the lookup finds nothing.
        assertTrue(stored().isEmpty());
    }
}
