/*
 * Stand-in for SQLCipher's SQLiteDatabaseHook (see SQLiteDatabase): called before and after the
 * database is keyed.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
