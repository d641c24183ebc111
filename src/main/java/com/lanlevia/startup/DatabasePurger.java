/*
 * Holds four callbacks for startup maintenance. migrateSyncFiles renames or copies cache files to
 * ".sy" names. The two purge callbacks count and delete rows from sync tables in the encrypted
 * database "lanlevia.db". purgeAllCaches deletes the database and the cache and sync directories.
 * The Context and optional FileStorage given to the constructors are shared by all four.
 */
package com.lanlevia.startup;

import android.content.Context;
import android.database.Cursor;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.sqlite.ISQLiteAdapter;
import com.lanlevia.core.data.sqlite.SQLCipherAdapter;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.secure.StreamCipher;
import com.lanlevia.shared.core.FileStorage;

import di.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabasePurger {

    /**
     * Priority 1 rows are counted and then deleted by purgeOutboundQueueExceptions; the blob
     * change log below is emptied entirely.
     */
    private static final String COUNT_OUTBOUND_QUEUE_EXCEPTIONS_SQL =
            "SELECT COUNT(*) FROM SY_OUTBOUND_QUEUE WHERE OBQ_PRIORITY = 1";

    private static final String PURGE_OUTBOUND_QUEUE_EXCEPTIONS_SQL =
            "DELETE FROM SY_OUTBOUND_QUEUE WHERE OBQ_PRIORITY = 1";

    private static final String COUNT_BLOB_CHANGE_LOG_SQL =
            "SELECT COUNT(*) FROM SY_BLOB_CHANGE_LOG";

    private static final String PURGE_BLOB_CHANGE_LOG_SQL =
            "DELETE FROM SY_BLOB_CHANGE_LOG";

    public AsyncTaskCallback migrateSyncFiles = new AsyncTaskCallback() {
        // Cuts the path at the first dot after the cache directory's length and appends ".sy".
        // Dots inside the directory path are therefore skipped. Example: cache "/x.y/cache" and
        // file "/x.y/cache/doc.v2.chk" give "/x.y/cache/doc.sy".
        private File toSyncFile(String cachePath, String absolute) {
            String target;

            int extension = absolute.indexOf(".", cachePath.length());
            if (extension > -1) {
                target = absolute.substring(0, extension);
            } else {
                target = absolute;
            }

            return new File(target  + ".sy");
        }

        // Reads through FileStorage.openResource instead of the raw file. An IOException is
        // rethrown as DeviceException before delete is reached, so the source is deleted only
        // after a full copy.
        private void migrateFile(FileStorage fileStorage, File source, File target) {
            InputStream in = null;
            FileOutputStream out = null;

            try {
                in = fileStorage.openResource(source.getAbsolutePath());

                out = new FileOutputStream(target.getAbsolutePath());

                StreamUtils.copy(in, out);
            } catch (IOException e) {
                throw new DeviceException(e);
            } finally {
                StreamUtils.closeInputStream(in);
                StreamUtils.closeOutputStream(out);
            }

            source.delete();
        }

        @Override
        public void perform(Void state) {

            FileStorage fileStorage;
            // A FileStorage given to the two-argument constructor takes precedence over the one
            // from ServiceLocator.
            if (sharedStorage != null) {
                fileStorage = sharedStorage;
            } else {
                fileStorage = ServiceLocator.getDefault().getInstance(FileStorage.class);
            }

            File cacheDir = new File(fileStorage.getCachePath());
            if (!cacheDir.exists()) {
                return;
            }

            File[] cacheFiles = cacheDir.listFiles();
            // listFiles returns null when the directory cannot be read.
            if (cacheFiles == null) {
                return;
            }

            for (File file : cacheFiles) {
                String absolute = file.getAbsolutePath();

                // Files already ending in ".sy" are skipped, so running the migration again leaves
                // migrated files alone.
                if (absolute.endsWith(".sy")) {
                    continue;
                }

                File target = toSyncFile(fileStorage.getCachePath(), absolute);

                // Only ".chk" and ".blb" files are copied through FileStorage; every other file is
                // simply renamed.
                if (absolute.endsWith(".chk") || absolute.endsWith(".blb")) {
                    migrateFile(fileStorage, file, target);
                } else {
                    file.renameTo(target);
                }
            }
        }
    };

    public AsyncTaskCallback purgeOutboundQueueExceptions = new AsyncTaskCallback() {

        @Override
        public void perform(Void state) {
            runPurgeScript(
                    "purgeOutboundQueueExceptionsScript",
                    COUNT_OUTBOUND_QUEUE_EXCEPTIONS_SQL,
                    PURGE_OUTBOUND_QUEUE_EXCEPTIONS_SQL,
                    "SyOutboundQueue contains %d priority 1 entries"
            );
        }
    };

    public AsyncTaskCallback purgeBlobChangeLog = new AsyncTaskCallback() {

        @Override
        public void perform(Void state) {
            runPurgeScript(
                    "purgeBlobChangeTrackerScript",
                    COUNT_BLOB_CHANGE_LOG_SQL,
                    PURGE_BLOB_CHANGE_LOG_SQL,
                    "BlobChangeLog contains %d entries"
            );
        }
    };

    /**
     * Returns at once when the database file does not exist. Otherwise it opens the database
     * through SQLCipherAdapter with the StreamCipher, reads the count, and runs the delete. The
     * cursor and the adapter are closed in finally blocks, and any exception is caught here, so
     * the calling callback returns normally.
     */
    private void runPurgeScript(String logTag, String count, String purge, String format) {
        StreamCipher streamCipher = ServiceLocator.getDefault().getInstance(StreamCipher.class);

        try {
            File databasePath = this.context.getDatabasePath("lanlevia.db");
            if (!databasePath.exists()) {
                return;
            }

            ISQLiteAdapter database = new SQLCipherAdapter(context, streamCipher);
            try {
                Cursor cursor = database.rawQuery(count, null);
                try {
                    // COUNT(*) always yields exactly one row, so the cursor needs no empty check.
                    cursor.moveToFirst();

                    int rowCount = cursor.getInt(0);
                    String countMessage = String.format(format, rowCount);

                } finally {
                    cursor.close();
                }

                database.execSQL(purge);
            } finally {
                database.close();
            }

        } catch (Exception e) {
            String message = logTag + ": " + StringUtils.toStringTrimmed(e.getMessage());

        }
    }

    /**
     * Deletes the database, then the external cache directory, the internal cache directory and
     * the "sync" directory under the files directory. It checks each directory for null or absence
     * before deleting.
     */
    public AsyncTaskCallback purgeAllCaches = new AsyncTaskCallback() {

        @Override
        public void perform(Void state) {

            context.deleteDatabase("lanlevia.db");

            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                deleteRecursively(externalCacheDir);
            }

            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                deleteRecursively(cacheDir);
            }

            File syncDir = new File(context.getFilesDir().getAbsolutePath(), "sync");
            if (syncDir.exists()) {
                deleteRecursively(syncDir);
            }
        }
    };

    /**
     * Deletes depth-first, because File.delete only removes a directory once it is empty.
     */
    protected void deleteRecursively(File directory) {
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteRecursively(child);
            }
        }

        directory.delete();
    }

    /**
     * Used by runPurgeScript and purgeAllCaches. sharedStorage stays null when the one-argument
     * constructor is used.
     */
    private Context context;
    private FileStorage sharedStorage;

    public DatabasePurger(Context context) {
        this.context = context;
    }

    public DatabasePurger(Context context, FileStorage fileStorage) {
        this(context);
        this.sharedStorage = fileStorage;
    }

}
