/*
 * Tests the save, load, delete and cleanup handlers for temporary answers, each built directly on
 * a database opened before every test. Two saves under one guid must leave one row holding the
 * newer text. After a delete or a cleanup, a load for a removed guid must return null. A save with
 * a null guid must throw IllegalArgumentException.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.data.FormResultDetailData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Job: a multiline answer's draft is saved, read back when the dialog reopens, and discarded. */
@RunWith(RobolectricTestRunner.class)
public class TemporaryAnswerRequestTest {
    private IDatabase db;

    @Before
    public void open() {
        db = FormsDatabase.open();
    }

    /**
     * Gives null when no row exists for the guid, which the delete and cleanup checks rely on.
     */
    private String load(UUID guid) {
        return new LoadTemporaryAnswerRequestHandler(db).handle(new LoadTemporaryAnswerRequest(guid)).getTemporaryAnswer();
    }

    private void save(UUID guid, String text) {
        new SaveTemporaryAnswerRequestHandler(db).handle(new SaveTemporaryAnswerRequest(guid, text));
    }

    @Test
    public void aDraftIsSavedReplacedLoadedAndDiscarded() {
        UUID draft = UUID.randomUUID();
        save(draft, "first words");
        save(draft, "first words, then more");
        assertEquals("first words, then more", load(draft));
        // An empty where clause reads every row, so a count of one shows the second save replaced
        // the first.
        assertEquals(1, db.buildQuery(com.lanlevia.forms.data.FormTemporaryAnswerData.class, "").size());

        new DeleteTemporaryAnswerRequestHandler(db).handle(new DeleteTemporaryAnswerRequest(draft));
        assertNull(load(draft));
    }

    @Test
    public void cleanupKeepsOnlyTheDraftsThatASavedAnswerPointsAt() {
        UUID kept = UUID.randomUUID();
        UUID orphan = UUID.randomUUID();
        save(kept, "kept");
        save(orphan, "orphan");
        FormResultDetailData detail = new FormResultDetailData();
        detail.setGuid(UUID.randomUUID());
        // The detail row points at the kept draft through its temporary answer guid, while its
        // result guid is random and matches no result row; cleanup still keeps the draft it points
        // at and removes the other.
        detail.setFormResultGuid(UUID.randomUUID());
        detail.setTemporaryAnswerGuid(kept);
        db.insert(detail);

        new CleanupTemporaryAnswersRequestHandler(db).handle(new CleanupTemporaryAnswersRequest());

        assertEquals("kept", load(kept));
        assertNull(load(orphan));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aDraftWithoutAGuidIsRefused() {
        save(null, "lost");
    }
}
