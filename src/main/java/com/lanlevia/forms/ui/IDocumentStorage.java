/*
 * Storage for document files and their thumbnails: generating file names, locating and deleting a
 * thumbnail for a blob path, and creating one as an AsyncTask that reports through a listener.
 */
package com.lanlevia.forms.ui;

import android.os.AsyncTask;

import com.lanlevia.common.ui.CreateThumbnailAsyncTask;

import java.io.File;
import java.util.UUID;

public interface IDocumentStorage {
    String generateFileName();
    File getThumbPathForFile(String blobPath);
    void deleteThumbnail(String blobPath);
    AsyncTask createThumbnail(String blobPath, UUID guidParam, CreateThumbnailAsyncTask.ICreateThumbnailAsyncTaskListener createThumbnailAsyncTaskListener);
}
