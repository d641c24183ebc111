/*
 * Maps model classes onto a SQLite connection and stores byte-array columns outside the database
 * as encrypted files, one per row and column. Row operations delegate to SQLiteConnection and wrap
 * its reflection failures in SQLiteDatabaseException. Blob writes and deletes go through
 * internalSaveBlob, which places each blob under the file storage root at a path hashed from
 * table, key and column. Inside runInTransaction, the first change to a blob moves the old file
 * aside and records a RollbackEntry row; commit deletes the moved copies, and rollback deletes new
 * files and moves the copies back.
 */
package com.lanlevia.core.data;

import com.lanlevia.core.data.sqlite.Column;
import com.lanlevia.core.data.sqlite.CreateTableResult;
import com.lanlevia.core.data.sqlite.ISQLiteAdapter;
import com.lanlevia.core.data.sqlite.IValueConverter;
import com.lanlevia.core.data.sqlite.SQLiteConnection;
import com.lanlevia.core.data.sqlite.TableInfo;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.secure.StreamCipher;
import com.lanlevia.shared.core.FileStorage;

import app.settings.IMd5Hasher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class SQLiteDatabase implements IDatabase, IDatabaseBlobStore {
    /**
     * Recorded on each RollbackEntry: Save when a stream was written, Delete when a null stream
     * removed the blob.
     */
    public enum StatementType {
        Save,
        Delete,
    }

    private final SQLiteConnection connection;
    private final FileStorage fileService;
    private final IMd5Hasher md5;
    private final StreamCipher secureFileService;

    /**
     * Leaves the hasher, file storage and cipher null, so only row operations are usable; the blob
     * methods build paths and streams with them.
     */
    public SQLiteDatabase(ISQLiteAdapter adapter) {
        this(adapter, null, null, null);
    }

    public SQLiteDatabase(ISQLiteAdapter adapter, IMd5Hasher md5, FileStorage fileService, StreamCipher secureFileService) {
        this.connection = new SQLiteConnection(adapter);
        this.md5 = md5;
        this.fileService = fileService;
        this.secureFileService = secureFileService;

        // Ensures the RollbackEntry table exists before any transaction can record blob changes in
        // it.
        this.createTable(RollbackEntry.class);
    }

    /**
     * Records how to undo one blob change. Only the first change to a given row, table and column
     * in a transaction is recorded: two saves to the same blob find the first entry and return
     * early, so the .rb copy still holds the pre-transaction file.
     */
    private void addRollbackEntry(String tableName, Object pkValue, String blobFieldName, InputStream input, File file) {

        final RollbackEntry entry = new RollbackEntry();
        entry.setBlobColumn(blobFieldName);
        entry.setFilename(file.getAbsolutePath());
        entry.setStatementType(input == null ? StatementType.Delete :
                StatementType.Save);
        entry.setRowGuid(pkValue.toString());
        entry.setTableName(tableName);

        final String sql = "SELECT Id FROM RollbackEntry WHERE RowGuid = ? AND TableName = ? AND BlobColumn = ? ";
        final List<RollbackEntry> existingEntries = query(RollbackEntry.class, sql, entry.getRowGuid(),
                entry.getTableName(), entry.getBlobColumn());
        if (existingEntries.size() != 0) {
            return;
        }

        // An existing file is moved, not copied, to its name plus .rb, so the write that follows
        // creates a fresh file; with no existing file RollbackFile stays unset and rollback only
        // deletes what was written.
        if (file.exists()) {
            entry.setRollbackFile(file + ".rb");
            copyFile(file, entry.getRollbackFile());
        }

        insert(entry);
    }

    private void beginTransaction() {
        connection.beginTransaction();
    }

    /**
     * The column name is upper-cased before hashing, so names differing only in case map to the
     * same file.
     */
    private String buildFilename(String str) {
        return md5.hash(str.toUpperCase());
    }

    /**
     * Layout is root/blob/hash of table/hash of upper-cased key; the table name is hashed as
     * given, so keys ab and AB share a directory but tables that differ in case do not.
     */
    private File buildPath(String table, Object pkValue) {
        String path = fileService.getRootPath();
        path += File.separator
                + "blob"
                + File.separator
                + md5.hash(table)
                + File.separator
                + md5.hash(pkValue.toString().toUpperCase());
        return new File(path);
    }

    /**
     * Blob clean-up runs before the connection commit, so the DELETE of RollbackEntry rows is part
     * of the committed transaction.
     */
    private void commit() {
        if (isInTransaction()) {
            commitBlobs();
        }
        connection.commit();
    }

    /**
     * Once the transaction succeeds the moved-aside copies are no longer needed: each existing .rb
     * file is removed and all entries are cleared.
     */
    private void commitBlobs() {
        List<RollbackEntry> rollbackEntries = query(RollbackEntry.class,
                "SELECT * from RollbackEntry where RollbackFile is not null");
        for (RollbackEntry rollbackEntry : rollbackEntries) {
            File file = new File(rollbackEntry.getRollbackFile());
            if (file.exists()) {
                file.delete();
            }
        }
        execute("DELETE FROM RollbackEntry");
    }

    /**
     * Moves src to dest with File.renameTo, freeing the original path for the new write.
     */
    private void copyFile(File src, String dest) {
        File newFile = new File(dest);
        src.renameTo(newFile);
    }

    /**
     * Passes a null stream for each byte-array column, which deletes each blob file and records
     * rollback entries when a transaction is open.
     */
    private void deleteBlob(Object obj) {
        TableMapping mapping = getMapping(obj.getClass());
        List<String> blobFieldNames = getBlobColumns(mapping);

        for (String fieldName : blobFieldNames) {

            try {
                saveBlob(mapping.getTableName(), mapping.getPk().getValue(obj), fieldName, null);
            } catch (Exception e) {
                throw new DatabaseException(e);
            }
        }
    }

    /**
     * Case-insensitive linear search of the mappings the connection already holds; a null result
     * makes deleteBlob(String, Object) read the column types from the schema instead.
     */
    private TableMapping getMapping(String tableName) {
        for (TableMapping mapping : connection.getTableMappings()) {
            if (mapping.getTableName().equalsIgnoreCase(tableName)) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Resolves a getter name to its column name and rejects columns whose mapped type is not
     * byte[], since only those are stored as files.
     */
    private String getBlobColumnName(TableMapping mapping, String getterName) {

        Column column = mapping.findColumnByGetter(getterName);

        if (column.getActualType() != byte[].class) {
            throw new DatabaseException(String.format("%1$s is not a Blob type property", getterName));
        }

        return column.getName();
    }

    /**
     * Used for tables without a mapping; only columns whose declared type is exactly the lowercase
     * text blob are returned.
     */
    private List<String> getBlobColumns(String tableName) {

        // the table name is quoted as an identifier, so embedded quotes are doubled
        String quotedName = String.valueOf(tableName).replace("\"", "\"\"");
        List<TableInfo> rows = query(TableInfo.class, "pragma table_info(\"" + quotedName + "\")");
        List<String> blobColumnNames = new ArrayList<String>();

        for (TableInfo row : rows) {
            if (row.gettype().equals("blob")) {
                blobColumnNames.add(row.getname());
            }
        }
        return blobColumnNames;
    }

    /**
     * Collects the names of columns whose Java type is byte[]; these names are what
     * internalSaveBlob hashes into file names.
     */
    private List<String> getBlobColumns(TableMapping mapping) {
        List<String> blobFieldNames = new ArrayList<String>();
        for (Column column : mapping.getColumns()) {
            if (column.getActualType().equals(byte[].class)) {
                blobFieldNames.add(column.getName());
            }
        }
        return blobFieldNames;
    }

    /**
     * Uses the same path scheme as internalSaveBlob, so it returns where a blob would be written
     * even when no file exists yet.
     */
    private String getBlobFilename(String tableName, Object pkValue, String fieldname) {
        File path = buildPath(tableName, pkValue);
        String filename = buildFilename(fieldname);
        File file = new File(path, filename);
        return file.getAbsolutePath();
    }

    /**
     * fromSave is true only inside a transaction, so rollback entries are recorded only then;
     * outside one, the write or delete is immediate and no rollback can undo it.
     */
    private void internalSaveBlob(boolean fromSave, String table, Object pkValue, String blobColumnName, InputStream input) {

        File path = buildPath(table, pkValue);
        String filename = buildFilename(blobColumnName);
        File file = new File(path, filename);

        // The entry must be added before the file is touched, because adding it moves the current
        // file aside.
        if (fromSave) {
            addRollbackEntry(table, pkValue, blobColumnName, input, file);
        }

        // Created even for deletes, so an empty directory can remain after a blob is removed.
        if (!path.exists()) {
            path.mkdirs();
        }

        if (input == null) { // if the input is null, we need to delete the file
            if (file.exists()) {
                file.delete();
            }
            return;
        }

        FileOutputStream fos = null;
        OutputStream cos = null;

        // The cipher stream is closed before the underlying file stream so buffered output reaches
        // the file; failures are wrapped in DatabaseException.
        try {
            try {
                fos = new FileOutputStream(file);
                cos = secureFileService.encryptStream(fos);
                StreamUtils.copy(input, cos);
            } finally {
                StreamUtils.close(cos);
                StreamUtils.close(fos);
            }
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Blob files are restored before the connection rollback, while the RollbackEntry rows can
     * still be read.
     */
    private void rollback() {
        if (isInTransaction()) {
            rollbackBlobs();
        }
        connection.rollback();
    }

    /**
     * For each entry the current file is deleted and, when a .rb copy was taken, that copy is
     * renamed back: a Save over an existing blob deletes the new file and renames x.rb to x, while
     * a Save with no prior file only deletes.
     */
    private void rollbackBlobs() {
        List<RollbackEntry> rollbackEntries = query(RollbackEntry.class, "SELECT * from RollbackEntry");
        execute("DELETE FROM RollbackEntry");

        for (RollbackEntry rollbackEntry : rollbackEntries) {
            File file = new File(rollbackEntry.getFilename());
            if (file.exists()) {
                file.delete();
            }

            if (rollbackEntry.getRollbackFile() == null) {
                continue;
            }

            File rollbackFile = new File(rollbackEntry.getRollbackFile());
            if (rollbackFile.exists()) {
                rollbackFile.renameTo(file);
            }
        }
    }

    /**
     * Wraps the single string as the columns array with an empty where clause, leaving the SQL to
     * TableMapping.buildSQL.
     */
    @Override
    public <T> List<T> buildQuery(Class<T> type, String query, Object... params) {
        return buildQuery(type, new String[]{query}, "", null, params);
    }

    /**
     * Builds the statement from the class mapping and runs it through query, so rows come back as
     * instances of type.
     */
    @Override
    public <T> List<T> buildQuery(Class<T> type, String[] columns, String where, IItemLoadedCallback<T> callback, Object... params) {
        TableMapping mapping = getMapping(type);
        String sql = mapping.buildSQL(where, columns);
        return query(type, sql, callback, params);
    }

    @Override
    public <T> List<T> buildQuery(Class<T> type, String query, IItemLoadedCallback<T> callback, Object... params) {
        return buildQuery(type, new String[]{query}, "", callback, params);
    }

    @Override
    public void close() {
        connection.close();
    }

    /**
     * Failures are wrapped in SQLiteDatabaseException; SchemaBuilder uses the returned result to
     * decide whether post-creation steps run.
     */
    @Override
    public CreateTableResult createTable(Class<?> type) {
        try {
            return connection.createTable(type);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public void createTable(TableMapping mapping) {
        try {
            connection.createTable(mapping);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public <T> int delete(Class<T> type, String whereClause, Object... params) {
        try {
            return connection.delete(type, whereClause, params);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    /**
     * The row is deleted before its blob files; a DatabaseException from deleteBlob also surfaces
     * wrapped in SQLiteDatabaseException.
     */
    @Override
    public void delete(Object obj) {
        try {
            connection.delete(obj);
            deleteBlob(obj);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public void execute(String sql, Object... params) {
        try {
            connection.execute(sql, params);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public int executeScalar(String sql, Object... params) {
        try {
            return connection.executeScalar(sql, params);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public <T> T get(Class<T> type, Object pk) {
        try {
            return connection.get(type, pk);
        } catch (Exception e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    /**
     * Returns null when no file exists for the blob; otherwise the caller receives a decrypting
     * stream over the file and must close it.
     */
    @Override
    public <T> InputStream getBlob(T obj, Class<T> type, String blobFieldPropertyName) {
        File file = new File(getBlobFilename(obj, type, blobFieldPropertyName));
        if (!file.exists()) {
            return null;
        }
        try {
            return secureFileService.decryptStream(new FileInputStream(file));
        } catch (FileNotFoundException fileNotFoundException) {
            return null;
        }
    }

    /**
     * The mapping comes from the object's runtime class, and the key is read through the
     * primary-key column, so the path matches the one used when saving.
     */
    @Override
    public <T> String getBlobFilename(T obj, Class<T> type, String getterFieldName) {
        TableMapping mapping = getMapping(obj.getClass());
        String fieldName = getBlobColumnName(mapping, getterFieldName);

        Object pk;

        try {
            pk = mapping.getPk().getValue(obj);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }

        return getBlobFilename(mapping.getTableName(), pk, fieldName);
    }

    @Override
    public List<IValueConverter> getConverters() {
        return connection.getConverters();
    }

    @Override
    public TableMapping getMapping(Class<?> type) {
        return connection.getMapping(type);
    }

    /**
     * Only the three reflection exceptions are wrapped; other runtime exceptions from the
     * connection pass through unchanged.
     */
    @Override
    public void insert(Object obj) {
        try {
            connection.insert(obj);
        } catch (IllegalArgumentException e) {
            throw new SQLiteDatabaseException(e);
        } catch (IllegalAccessException e) {
            throw new SQLiteDatabaseException(e);
        } catch (InvocationTargetException e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public void insertOrIgnore(Object obj) {
        try {
            connection.insertOrIgnore(obj);
        } catch (IllegalArgumentException e) {
            throw new SQLiteDatabaseException(e);
        } catch (IllegalAccessException e) {
            throw new SQLiteDatabaseException(e);
        } catch (InvocationTargetException e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public boolean isInTransaction() {
        return connection.isInTransaction();
    }

    @Override
    public <T> List<T> query(Class<T> modelType, String sql, Object... args) {
        return query(modelType, sql, null, args);
    }

    @Override
    public <T> List<T> query(Class<T> modelType, String sql, IItemLoadedCallback<T> callback, Object... args) {
        try {
            return connection.query(modelType, sql, callback, args);
        } catch (IllegalArgumentException e) {
            throw new SQLiteDatabaseException(e);
        } catch (InstantiationException e) {
            throw new SQLiteDatabaseException(e);
        } catch (IllegalAccessException e) {
            throw new SQLiteDatabaseException(e);
        } catch (InvocationTargetException e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    /**
     * Nesting is refused because commit and rollback act on the whole connection and on every
     * RollbackEntry row. A RuntimeException from the callback or from commit triggers rollback,
     * including blob restoration, and is then rethrown unchanged.
     */
    @Override
    public void runInTransaction(Runnable callback) {
        if (isInTransaction()) {
            throw new UnsupportedOperationException(
                    "The connection must not already be in a transaction when runInTransaction is called");
        }
        beginTransaction();
        try {
            callback.run();
            commit();
        } catch (RuntimeException e) {
            rollback();
            throw e;
        }
    }

    /**
     * Requires the row to be stored already: the object is reloaded by key, and a missing row
     * raises DatabaseException before any file is written.
     */
    @Override
    public <T> void saveBlob(T obj, Class<T> type, String blobFieldPropertyName, InputStream stream) {
        TableMapping mapping = getMapping(obj.getClass());
        String fieldName = getBlobColumnName(mapping, blobFieldPropertyName);

        Object pkValue;
        try {
            pkValue = mapping.getPk().getValue(obj);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }

        T savedObj = get(type, pkValue);
        if (savedObj == null) {
            throw new DatabaseException(String.format("Unable to load object pk:%1$s", pkValue));
        }
        saveBlob(mapping.getTableName(), pkValue, fieldName, stream);
    }

    @Override
    public int update(Object obj) {
        try {
            return connection.update(obj);
        } catch (IllegalArgumentException e) {
            throw new SQLiteDatabaseException(e);
        } catch (IllegalAccessException e) {
            throw new SQLiteDatabaseException(e);
        } catch (InvocationTargetException e) {
            throw new SQLiteDatabaseException(e);
        }
    }

    @Override
    public void deleteBlob(String tableName, Object pkValue) {
        TableMapping mapping = getMapping(tableName);
        Iterable<String> fieldNames = mapping != null ? getBlobColumns(mapping) : getBlobColumns(tableName);

        for (String fieldName : fieldNames) {
            saveBlob(tableName, pkValue, fieldName, null);
        }
    }

    /**
     * Rollback entries are recorded only while a transaction is open; a null stream deletes the
     * blob.
     */
    @Override
    public void saveBlob(String tableName, Object pkValue, String fieldName, InputStream stream) {
        internalSaveBlob(isInTransaction(), tableName, pkValue, fieldName, stream);
    }
}
