/*
 * Feeds a blob to FileSystemBlobCache as two base64 chunks that arrive out of order. It checks the
 * assembled bytes against a SHA-256 computed by BlobChunker, reads them back, then removes and
 * purges the file. An in-memory purge store records which filenames remove() queues and purge()
 * clears. The order of the calls matters: chunks first, then check and read, then the filename is
 * captured before remove, and purge comes last.
 */
package com.lanlevia.syncrouter.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.crypto.Md5Hasher;
import app.crypto.Sha256DigestFactory;

import com.lanlevia.core.device.FileStorage;
import com.lanlevia.syncrouter.Blob;
import com.lanlevia.syncrouter.BlobChunker;
import com.lanlevia.syncrouter.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Sync rule: downloaded blob chunks are cached, accepted only when their SHA-256 matches, and purged once removed. */
@RunWith(RobolectricTestRunner.class)
public class FileSystemBlobCacheTest {
    /**
     * Every cache call here passes this subscription with 0 as its second argument.
     */
    private static final String SUBSCRIPTION = "device-1";

    /**
     * Builds an FO_ITEM transaction whose field names are the first values.length of FO_GUID,
     * FO_DATA and offset. A three-value BLOBCHUNK gets all three names, while a two-value
     * BLOBCHECK gets only FO_GUID and FO_DATA.
     */
    private static Transaction txn(String type, Object... values) {
        Transaction t = new Transaction();
        t.setTable("FO_ITEM");
        t.setTxntype(type);
        t.setTxnguid("7f0c");
        t.setPriority(1);
        t.setFn(new Vector<>(Arrays.asList("FO_GUID", "FO_DATA", "offset").subList(0, values.length)));
        t.setFv(new Vector<>(Arrays.asList(values)));
        return t;
    }

    @Test
    public void acceptsChunksWhoseHashMatchesAndPurgesRemovedBlobs() {
        // Fills 10,000 bytes with a fixed pattern, (i * 31) truncated to a byte, so the content
        // and its hash are the same on every run.
        byte[] content = new byte[10_000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        BlobChunker chunker = new BlobChunker(new Sha256DigestFactory());
        List<String> purgeList = new ArrayList<>();
        // The purge store is backed by purgeList, so the test can see that purge() empties it.
        IFileSystemPurgeStore purgeStore = new IFileSystemPurgeStore() {
            public void add(String filename) { purgeList.add(filename); }
            public void remove(String filename) { purgeList.remove(filename); }
            public String[] get() { return purgeList.toArray(new String[0]); }
        };
        FileSystemBlobCache cache = new FileSystemBlobCache(new FileStorage(RuntimeEnvironment.getApplication(), null),
                new Md5Hasher(), chunker, purgeStore);
        // The chunk callback discards every chunk. The chunker is run only for its returned
        // SHA-256 string, which the BLOBCHECK calls below use.
        String sha256 = chunker.chunk(new ByteArrayInputStream(content), chunk -> { });

        // Two chunks, the second first: each lands at its offset.
        cache.addChunk(SUBSCRIPTION, 0, txn("BLOBCHUNK", "42", Base64.encodeToString(Arrays.copyOfRange(content, 6000, 10_000), Base64.NO_WRAP), "6000"));
        // This chunk covers bytes 0 to 5999. Together with bytes 6000 to 9999 added before it, all
        // 10,000 bytes are present.
        cache.addChunk(SUBSCRIPTION, 0, txn("BLOBCHUNK", "42", Base64.encodeToString(Arrays.copyOfRange(content, 0, 6000), Base64.NO_WRAP), "0"));

        // The matching hash is accepted once both chunks are in place.
        assertTrue(cache.check(SUBSCRIPTION, 0, txn("BLOBCHECK", "42", sha256)));
        // A base64 value that is not the content's hash is refused.
        assertFalse(cache.check(SUBSCRIPTION, 0, txn("BLOBCHECK", "42", Base64.encodeToString("tampered".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))));
        // The right hash under guid 43 is refused, because nothing was cached for that guid.
        assertFalse(cache.check(SUBSCRIPTION, 0, txn("BLOBCHECK", "43", sha256)));
        // An UPDATE carrying Blob.Marker as its FO_DATA value returns the assembled bytes, equal
        // to the original content.
        assertArrayEquals(content, cache.getBlobBytes(SUBSCRIPTION, 0, txn("UPDATE", "42", Blob.Marker), "FO_DATA"));

        // The filename is captured before remove(), because the file is then checked on disk.
        String file = cache.getFilename(SUBSCRIPTION, txn("BLOBCHECK", "42", sha256), "FO_DATA");
        // remove() leaves the file in place. Only the later purge() deletes it and leaves the
        // purge list empty.
        cache.remove(SUBSCRIPTION, 0, txn("UPDATE", "42", Blob.Marker));
        assertTrue(new File(file).exists());
        cache.purge();
        assertFalse(new File(file).exists());
        assertTrue(purgeList.isEmpty());
    }
}
