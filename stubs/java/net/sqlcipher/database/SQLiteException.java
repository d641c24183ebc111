/*
 * Stand-in for SQLCipher's SQLiteException (see SQLiteDatabase): a database error.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }
}
