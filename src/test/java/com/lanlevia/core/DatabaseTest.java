/*
 * Works with the IDatabase taken from the app container after signing in against a local server.
 * Three classes map to TEST_NOTE, so creating the table again with a subclass tests adding columns
 * to existing rows. The tests also cover encrypted blob files, the DbNullValue default, rollback
 * of a failed transaction, decimal normalising, and SettingStore rows in TM_SETTING. Each test
 * instance starts its own server and sign-in in the constructor, and tearDown closes the database
 * and server and clears the container.
 */
package com.lanlevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.client.AppContainer;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.DbNullValue;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The app's database (IDatabase over the SQLCipher adapter) and the settings kept in it, from the app's container. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The base schema: an id key, marked on its setter, and a title.
     */
    @TableName("TEST_NOTE")
    public static class NoteV1 {
        private String id;
        private String title;

        public String getId() { return id; }
        @PrimaryKey
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    @TableName("TEST_NOTE")
    public static class Note extends NoteV1 {
        private int pages;
        private byte[] content;

        public int getPages() { return pages; }
        public void setPages(int pages) { this.pages = pages; }
        public byte[] getContent() { return content; }
        public void setContent(byte[] content) { this.content = content; }
    }

    @TableName("TEST_NOTE")
    public static class RatedNote extends NoteV1 {
        private int stars;

        public int getStars() { return stars; }
        /**
         * A NULL in this int column reads back as 5.
         */
        @DbNullValue("5")
        public void setStars(int stars) { this.stars = stars; }
    }

    private final LocalServer server;
    private final IDatabase db;

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server and
     * signed-in container.
     */
    public DatabaseTest() throws Exception {
        server = LocalServer.start();
        AppContainer.signIn(server);
        db = ServiceLocator.getDefault().getInstance(IDatabase.class);
    }

    @After
    public void tearDown() {
        db.close();
        server.close();
        ServiceLocator.build(null);
    }

    private static NoteV1 note(NoteV1 n, String id, String title) {
        n.setId(id);
        n.setTitle(title);
        return n;
    }

    @Test
    public void aTableIsMigratedByAddingColumnsAndBlobsAreKeptEncrypted() throws Exception {
        db.createTable(NoteV1.class);
        db.insert(note(new NoteV1(), "n1", "first"));
        // Creating the table with Note adds pages and content, and row n1 inserted through NoteV1
        // survives.
        db.createTable(Note.class);
        Note read = db.get(Note.class, "n1");
        assertEquals("first", read.getTitle());
        read.setPages(3);
        db.update(read);
        // The query for "FIRST" finds the row stored as "first", so this comparison ignores case.
        assertEquals(3, db.query(Note.class, "SELECT * FROM TEST_NOTE WHERE title = ?", "FIRST").get(0).getPages());

        byte[] secret = "a secret page".getBytes(StandardCharsets.UTF_8);
        // A blob is addressed by its entity, its class and the name of its getter.
        db.saveBlob(read, Note.class, "getContent", new ByteArrayInputStream(secret));
        try (InputStream in = db.getBlob(read, Note.class, "getContent")) {
            assertEquals("a secret page", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        byte[] onDisk = Files.readAllBytes(new File(db.getBlobFilename(read, Note.class, "getContent")).toPath());
        // ISO-8859-1 maps every byte to one character, so the plain text would show up here if the
        // file held it unencrypted.
        assertFalse(new String(onDisk, StandardCharsets.ISO_8859_1).contains("a secret page"));
    }

    @Test
    public void aNullIntColumnReadsAsItsDbNullValue() {
        db.createTable(NoteV1.class);
        db.insert(note(new NoteV1(), "n4", "fourth"));
        // n4 was inserted before the stars column existed, so its stars value is NULL.
        db.createTable(RatedNote.class);
        assertEquals(5, db.get(RatedNote.class, "n4").getStars());
    }

    @Test
    public void aDecimalIsNormalizedToItsDecimalPlaces() {
        // 1.2345 to two places gives "1.23". 1.6 to zero places gives "2", so the value is rounded
        // rather than cut.
        assertEquals("1.23", StringUtils.normalizeDecimal(2, "1.2345"));
        assertEquals("2", StringUtils.normalizeDecimal(0, "1.6"));
    }

    @Test
    public void aFailedTransactionLeavesNoRows() {
        db.createTable(NoteV1.class);
        try {
            // The insert runs, and then the lambda throws. The exception leaves runInTransaction
            // as a RuntimeException, which the catch absorbs.
            db.runInTransaction(() -> {
                db.insert(note(new NoteV1(), "n2", "second"));
                throw new IllegalStateException("stop");
            });
        } catch (RuntimeException expected) {
            // the transaction is rolled back
        }
        // No n2 row remains, and no transaction is left open.
        assertNull(db.get(NoteV1.class, "n2"));
        assertFalse(db.isInTransaction());
    }

    @Test
    public void settingsAreStoredInTheDatabase() {
        SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);
        settings.putUser("TM.TEST.PAGES", 12);
        settings.sync();
        assertEquals("12", String.valueOf(settings.get("TM.TEST.PAGES").getValue()));
        // One row keyed by SET_KEY must exist after sync, read back as "12".
        assertTrue(db.executeScalar("SELECT COUNT(*) FROM TM_SETTING WHERE SET_KEY = ?", "TM.TEST.PAGES") == 1);
    }
}
