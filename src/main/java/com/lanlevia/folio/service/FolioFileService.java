/*
 * Manages an export folder under the app's private files directory and schedules its cleanup with
 * WorkManager. Callers create the folder before exporting. queuePurge schedules a PurgeFileWorker
 * to run on that path five minutes later, and cancelPurge drops it. All purges share one unique
 * work name, so each queuePurge replaces a pending one and restarts the delay.
 */
package com.lanlevia.folio.service;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lanlevia.common.service.PurgeFileWorker;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FolioFileService implements IFolioFileService {

    private static final String EXPORT_FOLIO = "export_folio";
    /**
     * Counted in minutes, per the TimeUnit used in queuePurge.
     */
    private static final int INITIAL_DELAY = 5;
    private static final String PURGE_FOLIO_WORK = "PURGE_FOLIO_WORK";
    private static final String TAG_PURGE_FOLIO = "PURGE_FOLIO";

    private final Context context;
    private final WorkManager workManager;

    public FolioFileService(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        this.context = context;
        this.workManager = WorkManager.getInstance(context);
    }

    @Override
    public void cancelPurge() {
        // get() blocks until WorkManager answers. With no work under this name there is nothing to
        // cancel.
        final Future<List<WorkInfo>> workInfosForUniqueWork = workManager.getWorkInfosForUniqueWork(PURGE_FOLIO_WORK);
        try {
            if (workInfosForUniqueWork.get().isEmpty()) {
                return;
            }
            workManager.cancelUniqueWork(PURGE_FOLIO_WORK);
        } catch (ExecutionException | InterruptedException e) {
            // Query failures are only printed, and any queued purge is left in place.
            e.printStackTrace();
        }
    }

    @Override
    public File createExportDirectory() {
        final File directory = new File(context.getFilesDir(), EXPORT_FOLIO);
        if (!directory.exists()) {
            // mkdir creates only this one level, which is enough because getFilesDir returns an
            // existing folder.
            directory.mkdir();
        }
        return directory;
    }

    @Override
    public File getExportDirectory() {
        // Unlike createExportDirectory, this never creates the folder; it returns null when the
        // folder is absent.
        final File directory = new File(context.getFilesDir(), EXPORT_FOLIO);
        if (!directory.exists()) {
            return null;
        }
        return directory;
    }

    @Override
    public void queuePurge() {
        final File exportDirectory = getExportDirectory();
        // With no export folder there is nothing to purge, so no work is queued.
        if (exportDirectory == null) {
            return;
        }

        OneTimeWorkRequest delayWorker =
                new OneTimeWorkRequest.Builder(PurgeFileWorker.class)
                        .setInputData(new Data.Builder().putString("filePath", exportDirectory.getAbsolutePath()).build())
                        .setInitialDelay(INITIAL_DELAY, TimeUnit.MINUTES)
                        .addTag(TAG_PURGE_FOLIO)
                        .build();
        // REPLACE cancels any queued purge under this name, so repeated exports push the cleanup
        // back to five minutes after the last call.
        workManager.enqueueUniqueWork(PURGE_FOLIO_WORK,
                ExistingWorkPolicy.REPLACE,
                delayWorker);
    }
}
