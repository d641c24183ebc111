/*
 * Implements the adapter interface over an SQLCipher-encrypted database. The constructor prepares
 * the database directory and then opens one database handle, keyed by the `StreamCipher`. Every
 * method delegates to that handle. The one exception is `execSQL` with bind arguments, which
 * rethrows `SQLiteException` as the platform `android.database.SQLException`, so callers that
 * catch the platform type, such as `SQLiteConnection.createTable`, see SQLCipher failures too.
 */
package com.lanlevia.core.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.lanlevia.secure.StreamCipher;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class SQLCipherAdapter implements ISQLiteAdapter
{
    public static final String DB_NAME = "lanlevia.db";

    /**
     * Passed as the conflict algorithm to `insertWithOnConflict`, so a row that violates a
     * constraint is skipped rather than raising an error.
     */
    private static int CONFLICT_IGNORE = 4;
    private final SQLiteDatabase db;

    /**
     * Order matters: the directory must exist before `openOrCreateDatabase` is asked to create the
     * file inside it. The null argument is the cursor factory, so the library default is used.
     */
    public SQLCipherAdapter(Context context, StreamCipher protection)
    {
        buildDirectory(context);

        db = SQLiteDatabase.openOrCreateDatabase(
            context.getDatabasePath(DB_NAME),
            protection.getKey(),
            null
        );
    }

    /**
     * Resolves a throwaway file in the database directory and calls `mkdirs` on it, which creates
     * the directory chain including `temp.db` itself as a directory. It then deletes that last
     * entry, leaving only the parent directories in place.
     */
    private void buildDirectory(Context context)
    {
        File file = context.getDatabasePath("temp.db");

        file.mkdirs();

        file.delete();
    }

    @Override
    public void beginTransaction()
    {
        db.beginTransaction();
    }

    @Override
    public void close()
    {
        db.close();
    }

    @Override
    public int delete(String table, String whereClause, String[] params)
    {
        return db.delete(table, whereClause, params);
    }

    @Override
    public void endTransaction()
    {
        db.endTransaction();
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs)
    {
        try
        {
            db.execSQL(sql, bindArgs);
        }
        catch (SQLiteException exception)
        {
            // Builds a platform `SQLException` with the same message and chains the SQLCipher
            // exception as its cause, so the stack trace is kept.
            SQLException sqlException = new SQLException(exception.getMessage());
            sqlException.initCause(exception);
            throw sqlException;
        }
    }

    @Override
    public boolean inTransaction()
    {
        return db.inTransaction();
    }

    @Override
    public long insertOrIgnore(String table, String nullColumnHack, ContentValues values)
    {
        return db.insertWithOnConflict(table, nullColumnHack, values, CONFLICT_IGNORE);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values)
    {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public void setTransactionSuccessful()
    {
        db.setTransactionSuccessful();
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        return db.update(table, values, whereClause, whereArgs);
    }

    /**
     * Unlike the bind-argument overload, failures here propagate as SQLCipher's own exception
     * type. `SQLiteConnection.execute` always goes through the other overload.
     */
    @Override
    public void execSQL(String sql)
    {
        db.execSQL(sql);
    }
}
