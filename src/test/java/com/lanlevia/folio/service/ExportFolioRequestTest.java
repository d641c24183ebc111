/*
 * Exports a cached folio file through the export request handler, using a proxied cipher that XORs
 * every byte read with one fixed value. The test writes XORed bytes under a cache name and points
 * a CSV folio's content URL at that file. It expects the exported file to keep the cache name and
 * to hold the original bytes. A content URL naming a file that does not exist makes the handler
 * return null. WorkManager is reset afterwards through the folio drawer test's helper.
 */
package com.lanlevia.folio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.ui.FolioDrawerTest;
import com.lanlevia.secure.StreamCipher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** Job: a folio of another file type is exported, decrypted, under its cache name for a viewer app. */
@RunWith(RobolectricTestRunner.class)
public class ExportFolioRequestTest {

    /** Reverses a byte-wise XOR "encryption", so the test sees that the export went through it. */
    private static StreamCipher xor() {
        // Only decryptStream does any work; every other method of the proxy returns null, so the
        // bytes come out right only if the handler decrypts through this method.
        return (StreamCipher) Proxy.newProxyInstance(StreamCipher.class.getClassLoader(), new Class<?>[]{StreamCipher.class},
                (p, m, a) -> m.getName().equals("decryptStream") ? new java.io.FilterInputStream((InputStream) a[0]) {
                    @Override
                    public int read(byte[] b, int off, int len) throws java.io.IOException {
                        // Only the n bytes actually read are flipped; at end of stream n is -1 and
                        // the loop does not run. XOR undoes itself: 0x61 becomes 0x3B on disk and
                        // 0x61 again when read.
                        int n = super.read(b, off, len);
                        for (int i = off; i < off + n; i++) b[i] ^= 0x5A;
                        return n;
                    }
                } : null);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        FolioDrawerTest.resetWorkManager();
    }

    @Test
    public void exportsTheDecryptedFileToTheExportDirectory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] plain = "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8);
        byte[] stored = plain.clone();
        // The file on disk holds the plain bytes XORed with the same value, which the proxy's
        // stream reverses.
        for (int i = 0; i < stored.length; i++) stored[i] ^= 0x5A;
        // The export is expected to keep this cache file's name.
        File cached = new File(context.getCacheDir(), "0cc175b9.csv");
        Files.write(cached.toPath(), stored);
        FolioItem folio = new FolioItem(UUID.randomUUID(), "text/csv", "Readings");
        folio.setContentUrl(cached.getPath());
        ExportFolioRequestHandler handler = new ExportFolioRequestHandler(xor(), new FolioFileService(context));

        // getPath() on the result names the exported copy, which is read back and compared byte
        // for byte with the plain text.
        File exported = handler.handle(new ExportFolioRequest(folio)).getPath();

        assertEquals("0cc175b9.csv", exported.getName());
        assertArrayEquals(plain, Files.readAllBytes(exported.toPath()));
        folio.setContentUrl(new File(context.getCacheDir(), "missing.csv").getPath());
        // When the folio's content URL names a file that does not exist, the handler returns null
        // instead of a result.
        assertNull(handler.handle(new ExportFolioRequest(folio)));
    }
}
