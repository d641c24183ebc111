/*
 * Keeps the file naming for captured images and their thumbnails: the thumbnail of a file sits
 * beside it with "_thumb" appended, and both creating and deleting a thumbnail derive that path
 * through getThumbPathForFile, so the two stay in step.
 */
package com.lanlevia.forms.ui;

import android.os.AsyncTask;

import com.lanlevia.common.ui.CreateThumbnailAsyncTask;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DocumentStorage implements IDocumentStorage
{
    /**
     * Handed to each thumbnail task together with the caller's key.
     */
    private final StreamCipher secureFileService;

    public DocumentStorage(StreamCipher secureFileService)
    {
        this.secureFileService = secureFileService;
    }

    @Override
    public AsyncTask createThumbnail(String path, UUID key, CreateThumbnailAsyncTask.ICreateThumbnailAsyncTaskListener listener)
    {
        File thumbnailFile = this.getThumbPathForFile(path);
        if (thumbnailFile != null)
        {
            // SERIAL_EXECUTOR runs the tasks one after another in submit order; the task receives
            // the thumbnail path first and the source path second.
            return new CreateThumbnailAsyncTask(this.secureFileService, listener, key).executeOnExecutor(
                    AsyncTask.SERIAL_EXECUTOR,
                    new String[]
                            {
                                    thumbnailFile.getAbsolutePath(), path
                            });
        }
        // Reached only for a null path, so the caller gets no task to track.
        return null;
    }

    @Override
    public void deleteThumbnail(String path)
    {
        File thumbnailFile = this.getThumbPathForFile(path);
        // A null path or a missing thumbnail is not an error; only a failed delete of an existing
        // file throws.
        if (thumbnailFile != null && thumbnailFile.exists())
        {
            if (!thumbnailFile.delete())
            {
                throw new DeviceException("Failed to delete thumbnail: " + thumbnailFile.getAbsolutePath());
            }
        }
    }

    @Override
    public String generateFileName()
    {
        // Uses the default locale and time zone; names differ only when calls fall in different
        // milliseconds.
        String dateString = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date());

        return String.format("image_%1$s.jpg", dateString);
    }

    @Override
    public File getThumbPathForFile(String path)
    {
        if (path == null)
        {
            return null;
        }

        // For example "/a/b.jpg" gives "/a/b.jpg_thumb".
        return new File(path.concat("_thumb"));
    }
}
