/*
 * Implements the same adapter interface over the platform `SQLiteDatabase`. An anonymous
 * `SQLiteOpenHelper` at version 1 has empty create and upgrade hooks, so the helper never builds
 * or changes the schema. Table creation and column migration are left to `SQLiteConnection`. All
 * operations delegate to the single writable handle opened in the constructor.
 */
package com.lanlevia.core.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteAdapter implements ISQLiteAdapter
{
	/**
	 * Passed as the conflict algorithm to `insertWithOnConflict` by `insertOrIgnore`, so
	 * constraint violations skip the row instead of throwing.
	 */
	private static int CONFLICT_IGNORE = 4;

    private final SQLiteDatabase db;

    public SQLiteAdapter(Context context)
    {
        // Uses the same file name that `SQLCipherAdapter` uses for its encrypted database.
        this(context, "lanlevia.db");
    }

    private long insertWithOnConflict(String table, String nullColumnHack,
                                      ContentValues values, int conflictAlgorithm)
    {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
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

    /**
     * No wrapping is needed here: the platform `SQLiteException` already extends
     * `android.database.SQLException`.
     */
    @Override
    public void execSQL(String sql, Object[] bindArgs)
    {
        db.execSQL(sql, bindArgs);
    }

    @Override
    public boolean inTransaction()
    {
        return db.inTransaction();
    }

    @Override
    public long insertOrIgnore(String table, String nullColumnHack, ContentValues values)
    {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_IGNORE);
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

    public SQLiteAdapter(Context context, String databaseName)
    {
        // Version 1 with no-op `onCreate`/`onUpgrade` means opening never runs schema code. Any
        // existing tables are left exactly as found.
        SQLiteOpenHelper sqLiteOpenHelper = new SQLiteOpenHelper(context, databaseName, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            { }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int version)
            { }
        };

        // Opens the database, creating the file if it does not exist. The handle is held for the
        // adapter's lifetime until `close`.
        db = sqLiteOpenHelper.getWritableDatabase();
    }

    @Override
    public void execSQL(String sql)
    {
        db.execSQL(sql);
    }
}
