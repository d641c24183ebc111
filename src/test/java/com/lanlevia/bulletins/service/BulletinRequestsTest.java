/*
 * Exercises the bulletin request handlers directly against a fresh test database built from the
 * bulletin schema. A helper inserts inbox rows with a chosen date, attention flag and read and
 * completed state. The tests then run the list, count, get and update handlers over those rows. A
 * dynamic proxy registered in the service locator stands in for the dispatcher, so a test can
 * check the sync request an update sends. Handlers that write take a tracker lambda that collects
 * each sync operation into a list.
 */
package com.lanlevia.bulletins.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.bulletins.BulletinSchema;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.bulletins.entities.PayloadData;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.folio.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;

/** Jobs: the bulletin list, the new-bulletin count, and reading or completing a bulletin. */
@RunWith(RobolectricTestRunner.class)
public class BulletinRequestsTest {
    private IDatabase db;
    /**
     * Every argument passed to the dispatcher's dispatch method, in call order.
     */
    private final List<Object> dispatched = new ArrayList<>();

    /**
     * The day counts whole days of 86,400,000 ms from the epoch, so day 3 is 259,200,000 ms. A
     * null flag skips the setter, and SQL then sets the column to NULL after the insert, so the
     * row holds a real NULL whatever the entity writes for an unset value.
     */
    private UUID bulletin(String subject, long day, Boolean requiresAttention, boolean read, boolean completed) {
        BulletinData data = new BulletinData();
        data.setGuid(UUID.randomUUID());
        data.setSubject(subject);
        data.setCategory("News");
        data.setBody("<p>" + subject + "</p>");
        data.setDate(new Date(day * 86_400_000L));
        if (requiresAttention != null) data.setRequiresAttention(requiresAttention);
        data.setRead(read);
        data.setCompleted(completed);
        db.insert(data);
        if (requiresAttention == null)
            db.execute("UPDATE TM_INBOX SET IBX_REQUIRES_ATTENTION = NULL WHERE IBX_GUID = ?", data.getGuid());
        return data.getGuid();
    }

    /**
     * Keeps only subjects, in the order the load handler returns them, so tests can compare
     * ordering directly.
     */
    private List<String> list(boolean requiresAttention) {
        List<String> subjects = new ArrayList<>();
        for (Bulletin b : new LoadBulletinsRequestHandler(db).handle(new LoadBulletinsRequest(requiresAttention)).getBulletins())
            subjects.add(b.getSubject());
        return subjects;
    }

    /**
     * Each test gets a new database and a new locator. The proxy returns null for every call, and
     * it records the first argument only when the method is dispatch.
     */
    @Before
    public void inbox() {
        db = TestDatabase.open(new BulletinSchema());
        ServiceLocator locator = new ServiceLocator();
        ServiceLocator.build(locator);
        locator.registerInstance(RequestDispatcher.class, (RequestDispatcher) Proxy.newProxyInstance(
                RequestDispatcher.class.getClassLoader(), new Class<?>[]{RequestDispatcher.class},
                (p, m, a) -> m.getName().equals("dispatch") && dispatched.add(a[0]) ? null : null));
    }

    @After
    public void noContainer() {
        // Clears the static container so no registered dispatcher leaks into later tests.
        ServiceLocator.build(null);
    }

    @Test
    public void listsBulletinsNewestFirstByAttentionFlag() {
        bulletin("old", 1, false, true, false);
        bulletin("new", 3, null, false, false);
        bulletin("urgent", 2, true, false, false);
        bulletin("urgent done", 4, true, false, true);

        // Day 3 sorts before day 1. The row with a NULL flag is listed with the rows that do not
        // need attention.
        assertEquals(List.of("new", "old"), list(false));
        // Requiring attention: completed ones drop out.
        assertEquals(List.of("urgent"), list(true));
    }

    @Test
    public void countsUnreadBulletinsAndTellsAnEmptyInbox() {
        GetNewBulletinsCountRequestHandler count = new GetNewBulletinsCountRequestHandler(db);
        // An empty table reports no bulletins at all. This is distinct from a zero count, as the
        // next step shows.
        assertTrue(count.handle(new GetNewBulletinsCountRequest()).isNoBulletins());

        bulletin("read", 1, false, true, false);
        GetNewBulletinsCountResponse onlyRead = count.handle(new GetNewBulletinsCountRequest());
        assertEquals(0, onlyRead.getNumberOfNewBulletins());
        assertFalse(onlyRead.isNoBulletins());

        bulletin("unread", 2, null, false, false);
        bulletin("attention", 3, true, false, false);
        // Of the two unread rows, only the one whose flag is NULL counts as new. The unread row
        // needing attention is left out, so the count is 1.
        assertEquals(1, count.handle(new GetNewBulletinsCountRequest()).getNumberOfNewBulletins());
    }

    @Test
    public void completingABulletinStoresTracksAndSyncsUp() {
        UUID guid = bulletin("task", 1, true, false, false);
        List<SyncOperation> tracked = new ArrayList<>();
        Bulletin shown = new Bulletin();
        shown.setGuid(guid);

        // The handler reads the row by the shown bulletin's guid, stores the new state, and passes
        // one sync operation to the tracker. It then dispatches a sync request going up.
        Bulletin result = new UpdateBulletinRequestHandler(db, tracked::add)
                .handle(new UpdateBulletinRequest(shown, true, true)).getBulletin();

        assertTrue(result.isCompleted());
        assertTrue(result.isRead());
        // Once completed, the row drops out of the attention list.
        assertEquals(List.of(), list(true));
        assertEquals(1, tracked.size());
        assertEquals("TM_INBOX", tracked.get(0).getName());
        assertEquals(Boolean.TRUE, tracked.get(0).getData().get("IBX_COMPLETED"));
        assertEquals(SyncMode.Up, ((SyncRequest) dispatched.get(0)).getScope());
    }

    @Test
    public void readsABulletinWithItsPayload() {
        UUID guid = bulletin("Depot closing", 1, false, false, false);
        PayloadData payload = new PayloadData();
        payload.setGuid(UUID.randomUUID());
        payload.setBulletinGuid(guid);
        // The payload is a JSON array of name and value objects. The handler returns it as a list
        // of items, so item 0's value is the second field.
        payload.setPayload("[{\"Name\": \"Depot\", \"Value\": \"Leeds North\"}]");
        db.insert(payload);
        GetBulletinRequestHandler get = new GetBulletinRequestHandler(db, new RequiresAttentionTranslator());

        GetBulletinResponse response = get.handle(new GetBulletinRequest(guid.toString()));

        assertEquals("Depot closing", response.getBulletin().getSubject());
        assertEquals("Leeds North", response.getBulletin().getPayload().get(0).getValue());
        assertEquals(payload.getGuid(), response.getPayloadGuid());
        // An unknown guid gives a response with a null bulletin rather than an exception.
        assertNull(get.handle(new GetBulletinRequest(UUID.randomUUID().toString())).getBulletin());
    }

    @Test
    public void updatingAnUnknownBulletinWritesNothing() {
        List<SyncOperation> tracked = new ArrayList<>();
        Bulletin unknown = new Bulletin();
        unknown.setGuid(UUID.randomUUID());

        // For a guid that matches no row, the update returns null and neither tracks nor
        // dispatches anything.
        assertNull(new UpdateBulletinRequestHandler(db, tracked::add)
                .handle(new UpdateBulletinRequest(unknown, true, false)).getBulletin());
        assertTrue(tracked.isEmpty());
        assertTrue(dispatched.isEmpty());
    }
}
