/*
 * Runs PurgeFileWorker.doWork directly with WorkerParameters built by hand, passing the path as
 * input data under FILE_PATH. A directory tree holding nested folders and files is removed
 * completely and the worker reports success. An empty path and a path that does not exist both
 * also report success rather than failure.
 */
package com.lanlevia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PurgeFileWorkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ListenableWorker.Result purge(String path) {
        Data input = new Data.Builder().putString(PurgeFileWorker.FILE_PATH, path).build();
        // Runnable::run serves as the executor, so any work handed to it runs on the calling
        // thread; the remaining collaborators are null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new PurgeFileWorker(RuntimeEnvironment.getApplication(), params).doWork();
    }

    @Test
    public void deletesADirectoryTreeInTheBackground() throws Exception {
        File root = folder.newFolder("folio");
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "doc.pdf").createNewFile());
        assertTrue(new File(root, "top.txt").createNewFile());

        // The root holds nested folders and files, so success here means the whole tree went, not
        // just an empty folder.
        assertEquals(ListenableWorker.Result.success(), purge(root.getPath()));
        assertFalse(root.exists());
    }

    @Test
    public void aMissingOrEmptyPathStillSucceeds() {
        // Neither an empty path nor a missing file makes the worker fail or retry.
        assertEquals(ListenableWorker.Result.success(), purge(""));
        assertEquals(ListenableWorker.Result.success(), purge(new File(folder.getRoot(), "gone").getPath()));
    }
}
