/*
 * Declares the data access contract: querying rows into model classes, inserting, updating and
 * deleting objects, creating tables from classes or mappings, transactions, and blob streams
 * addressed by an object and its getter name. SQLiteDatabase implements it over SQLite and stores
 * blobs as files.
 */
package com.lanlevia.core.data;

import com.lanlevia.core.data.sqlite.CreateTableResult;
import com.lanlevia.core.data.sqlite.IValueConverter;
import com.lanlevia.core.data.sqlite.TableMapping;

import java.io.InputStream;
import java.util.List;

public interface IDatabase {

    /**
     * Unchecked wrapper for blob, key-reading and lookup failures; SQLiteDatabase reports failures
     * from its connection with SQLiteDatabaseException instead.
     */
    class DatabaseException extends RuntimeException {

        public DatabaseException(String message) {
            super(message);
        }

        public DatabaseException(Throwable throwable) {
            super(throwable);
        }
    }

    <T> List<T> buildQuery(Class<T> type, String query, Object... params);

    <T> List<T> buildQuery(Class<T> type, String columns[], String where, IItemLoadedCallback<T> callback, Object... params);

    <T> List<T> buildQuery(Class<T> type, String query, IItemLoadedCallback<T> callback, Object... params);

    void close();

    /**
     * Returns whether the table was newly created, which SchemaBuilder checks before running
     * post-creation steps.
     */
    CreateTableResult createTable(Class<?> type);

    void createTable(TableMapping mapping);

    <T> int delete(Class<T> type, String whereClause, Object... params);

    void delete(Object obj);

    void execute(String sql, Object... args);

    int executeScalar(String sql, Object... params);

    <T> T get(Class<T> type, Object pk);

    <T> InputStream getBlob(T obj, Class<T> type, String blobFieldPropertyName);

    <T> String getBlobFilename(T obj, Class<T> tClass, String blobFieldPropertyGetterName);

    List<IValueConverter> getConverters();

    TableMapping getMapping(Class<?> type);

    void insert(Object obj);

    void insertOrIgnore(Object obj);

    boolean isInTransaction();

    <T> List<T> query(Class<T> modelType, String sql, Object... args);

    <T> List<T> query(Class<T> modelType, String sql, IItemLoadedCallback<T> callback, Object... args);

    /**
     * In SQLiteDatabase this refuses nesting and rolls back both database and blob changes when
     * the callback throws.
     */
    void runInTransaction(Runnable callback);

    <T> void saveBlob(T obj, Class<T> type, String blobFieldPropertyName, InputStream stream);

    int update(Object obj);

}
