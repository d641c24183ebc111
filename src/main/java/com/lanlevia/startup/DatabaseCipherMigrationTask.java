package com.lanlevia.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lanlevia.core.KeyValueStore;
import com.lanlevia.secure.StreamCipher;

import di.ServiceLocator;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class DatabaseCipherMigrationTask extends AsyncTask<Object, Void, Void> {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private MigrationCompleteListener callback;
    private static final String PRAGMA_CIPHER_MIGRATE = "PRAGMA cipher_migrate";

    public DatabaseCipherMigrationTask(MigrationCompleteListener listener, Context context) {
        this.context = context;
        this.callback = listener;
    }

    /**
     * preKey does nothing. postKey runs after the key is set, which is when cipher_migrate can
     * read and upgrade a database file written in an older SQLCipher format.
     */
    private SQLiteDatabaseHook createMigrationHook() {
        return new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteDatabase database) {
            }

            @Override
            public void postKey(SQLiteDatabase database) {
                Cursor cursor = database.rawQuery(PRAGMA_CIPHER_MIGRATE, new String[]{});
                String result = "";

                // A null cursor leaves the result as the empty string.
                if (cursor != null) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                    cursor.close();
                }

                String message = "migration result:  " + result;
            }
        };
    }

    @Override
    protected Void doInBackground(Object... params) {
        KeyValueStore keyvaluestore = ServiceLocator.getDefault().getInstance(KeyValueStore.class);

        StreamCipher streamCipher = ServiceLocator.getDefault().getInstance(StreamCipher.class);

        // openOrCreateDatabase creates the file when it is missing, so a fresh install also gets
        // the version marker.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                this.context.getDatabasePath("lanlevia.db"),
                streamCipher.getKey(),
                null,
                this.createMigrationHook());
        database.close();
        // Runs only after the open and close succeed; an exception from the open stops before the
        // marker is written.
        SqlCipherMigrationStep.markSqlCipherVersion(keyvaluestore);
        // Dropping the context here means the task no longer holds it while waiting for
        // onPostExecute.
        this.context = null;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.callback.onMigrationComplete();
    }
}
