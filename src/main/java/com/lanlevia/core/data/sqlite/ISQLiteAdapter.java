/*
 * Abstracts the SQLite database calls the data layer needs: transactions, raw SQL execution,
 * queries returning a Cursor, and insert, update and delete that take Android ContentValues.
 */
package com.lanlevia.core.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

public interface ISQLiteAdapter {
    void beginTransaction();
    void close();
    int delete(String tableName, String where, String[] whereArgs);
    void endTransaction();
    void execSQL(String sql);
    void execSQL(String sql, Object[] bindArgs);
    boolean inTransaction();
    long insertOrIgnore(String table, String nullColumnHack, ContentValues values);
    long insertOrThrow(String table, String nullColumnHack, ContentValues values);
    Cursor rawQuery(String sql, String[] selectionArgs);
    void setTransactionSuccessful();
    int update(String table, ContentValues values, String where, String[] whereArgs);
}
