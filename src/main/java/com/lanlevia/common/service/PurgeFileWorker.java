/*
 * WorkManager worker that deletes the file or directory named by its filePath input.
 */
package com.lanlevia.common.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.annotation.NonNull;

import com.lanlevia.core.FileUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.DeviceException;

import java.io.File;

public class PurgeFileWorker extends Worker {
    public static final String FILE_PATH = "filePath";
    private static final String TAG = "PurgeFileWorker";

    public PurgeFileWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        // FILE_PATH is the input key callers must set. A missing or empty path skips the deletion
        // but the worker still reports success.
        String filePathToPurge = getInputData().getString(FILE_PATH);
        if (!StringUtils.isEmpty(filePathToPurge)) {
            try {
                FileUtils.deleteRecursively(new File(filePathToPurge));
            } catch (DeviceException e) {
                e.printStackTrace();
            }
        }
        new StringBuilder().append("PurgeFileWorker work ended - ").append(filePathToPurge);
        return ListenableWorker.Result.success();
    }
}
