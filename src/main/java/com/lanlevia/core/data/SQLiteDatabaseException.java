/*
 * Unchecked wrapper SQLiteDatabase uses for failures raised by its connection.
 */
package com.lanlevia.core.data;

public class SQLiteDatabaseException extends RuntimeException {

    public SQLiteDatabaseException(Throwable ex) {
        super(ex);
    }
}
