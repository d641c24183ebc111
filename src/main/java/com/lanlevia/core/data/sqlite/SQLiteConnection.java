/*
 * A reflection-based object mapper over an `ISQLiteAdapter`. Each class is turned into a
 * `TableMapping` once and cached by class name. Inserts and updates bind object fields into
 * `ContentValues`. Queries create one instance per row and fill fields whose mapped column names
 * match the cursor's columns. Argument values are rendered to strings through the shared converter
 * list, both for queries and for trace logging. Transactions are not nested: `beginTransaction`,
 * `commit` and `rollback` act only according to whether a transaction is already open.
 * `createTable` either creates a table or, if the create statement fails, adds missing columns,
 * and then ensures one index per indexed column.
 */
package com.lanlevia.core.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.core.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "StringContatenationInLoop"})
public class SQLiteConnection
{
    // Handed to every `TableMapping` built by `getMapping` and to each `Binding` call that renders
    // a value. `getConverters` returns this same list, so converters registered through it are the
    // ones used here.
    private List<IValueConverter> converters = new ArrayList<IValueConverter>();
    // Lazily created cache from class name to mapping. It is filled by `getMapping` for any class
    // touched by any operation.
    private Hashtable<String, TableMapping> mappings;
    private ISQLiteAdapter db;
    private boolean traceEnabled;
    // Only classes passed to `createTable(Class)` land here. This map, not `mappings`, is what
    // `getTableMappings` returns.
    private Hashtable<String, TableMapping> tables;

    // Shared body of `insert` and `insertOrIgnore`. It binds the mapping's insert columns into
    // `ContentValues`, optionally traces them, inserts through the adapter, and then writes the
    // returned row id back into an auto-increment key.
    private void insertObject(Object obj, boolean ignore) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("object cannot be null");
        }

        TableMapping tableMapping = getMapping(obj.getClass());
        Column[] columns = tableMapping.getInsertColumns();

        ContentValues contentValues = new ContentValues();

        // `Binding.bind` puts each insert column's value from the object into `contentValues`
        // under the column name.
        for (int i = 0; i < columns.length; i++)
        {
            Binding.bind(obj, columns[i], contentValues);
        }

        if (isTraceEnabled())
        {
            // The trace arrays are sized from the bound values, not from the column list. Each
            // value is rendered back to a string with the converters.
            String[] params = new String[contentValues.size()];
            String[] values = new String[contentValues.size()];
            int index = 0;
            for (Map.Entry<String, Object> param : contentValues.valueSet())
            {
                params[index] = param.getKey();
                values[index] = Binding.bind(param.getValue(), converters);
                index++;
            }

            LoggerFactory.getLogger(SQLiteConnection.class).trace("insert: %s %s %s", tableMapping.getTableName(), Arrays.toString(params), Arrays.toString(values));
        }

        // `ignore` selects the adapter call: a conflicting row is skipped for `insertOrIgnore`,
        // while `insertOrThrow` raises an exception on conflict.
        long rowID = ignore
            ? db.insertOrIgnore(tableMapping.getTableName(), null, contentValues)
            : db.insertOrThrow(tableMapping.getTableName(), null, contentValues);

        // set the object's id if it has an auto increment primary key property
        if (tableMapping.getHasAutoIncPK())
        {
            tableMapping.setAutoIncPK(obj, rowID);
        }
    }

    public SQLiteConnection(ISQLiteAdapter db)
    {
        this.db = db;
    }

    public void beginTransaction()
    {
        // If a transaction is already open this does nothing. So there is only ever one level, and
        // a later `commit` or `rollback` from any caller ends that whole transaction.
        if (!isInTransaction())
        {
            db.beginTransaction();
        }
    }

    public void close()
    {
        db.close();
    }

    public void commit()
    {
        if (isInTransaction())
        {
            // Marking success before `endTransaction` is what makes the changes persist. Ending
            // without it rolls them back, which is exactly what `rollback` relies on.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public CreateTableResult createTable(Class t) throws
        InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        // Lazily creates the registry of tables. The mapping itself still comes from the shared
        // `getMapping` cache.
        if (tables == null)
        {
            tables = new Hashtable<String, TableMapping>();
        }

        TableMapping tableMapping = tables.get(t.getName());
        if (tableMapping == null)
        {
            tableMapping = getMapping(t);
            tables.put(t.getName(), tableMapping);
        }

        return createTable(tableMapping);
    }

    // Deletes the single row whose primary key equals the object's key value. A mapping without a
    // key is rejected before any SQL runs.
    public int delete(Object obj) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("object cannot be null");
        }

        TableMapping tableMapping = getMapping(obj.getClass());
        Column primaryKey = tableMapping.getPk();

        if (primaryKey == null)
        {
            throw new UnsupportedOperationException(String.format("Cannot delete %s it has no PK", tableMapping.getTableName()));
        }

        if (isTraceEnabled())
        {
            LoggerFactory.getLogger(SQLiteConnection.class).trace(String.format("delete: %s %s = %s", tableMapping.getTableName(), primaryKey.getName(), Binding.bind(primaryKey.getValue(obj), converters)));
        }

        // The where clause is `"<pk> = ?"`. For a key column `Id` that becomes `"Id = ?"`, with
        // the key value, rendered by the converters, as the only argument.
        return db.delete(tableMapping.getTableName(), String.format("%s = ?", primaryKey.getName()), new String[]{ Binding.bind(primaryKey.getValue(obj), converters) });
    }

    // The raw argument objects go straight to `execSQL`. The converters are applied only to build
    // the trace output.
    public void execute(String sql, Object ... args) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        if (isTraceEnabled())
        {
            String[] values = new String[args.length];
            for (int i = 0; i < args.length; i++)
            {
                values[i] = Binding.bind(args[i], converters);
            }

            LoggerFactory.getLogger(SQLiteConnection.class).trace("execute: %s %s", sql, Arrays.toString(values));
        }

        db.execSQL(sql, args);
    }

    // Unlike `execute`, the arguments are converted to strings first, because `rawQuery` accepts
    // only string selection arguments. The result is the integer in the first column of the first
    // row.
    public int executeScalar(String sql, Object... args)
        throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        String[] argsValues = new String[args.length];
        for (int i = 0; i < args.length; i++)
        {
            argsValues[i] = Binding.bind(args[i], converters);
        }

        if (isTraceEnabled())
        {
            LoggerFactory.getLogger(SQLiteConnection.class).trace("executeScalar: %s %s", sql, Arrays.toString(argsValues));
        }

        Cursor result =  db.rawQuery(sql, argsValues);
        try
        {
            if (result.moveToFirst())
            {
                return result.getInt(0);
            }
            else
            {
                // An empty result is treated as an error rather than returning 0. The `finally`
                // block still closes the cursor.
                throw new SQLException("execute scalar exception, c.moveToFirst() false!");
            }
        }
        finally
        {
            result.close();
        }
    }

    // Looks up one object by primary key using a quoted `select *`. The class's mapping must have
    // a primary key, because `getPk().getName()` is read without a check. It returns the first
    // matching row, or null when none match.
    public <T> T get(Class<T> t, Object pk) throws
        IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
    {
        TableMapping map = getMapping(t);
        List<T> result = query(t,
            String.format("select * from \"%s\" where \"%s\" = ?", map.getTableName(), map.getPk().getName()),
            Binding.bind(pk, getConverters()));
        return result!= null && !result.isEmpty() ? result.get(0) : null;
    }

    public List<IValueConverter> getConverters()
    {
        return converters;
    }

    // Builds a `TableMapping` on first use and returns the cached one afterwards. Two classes with
    // the same fully qualified name would share an entry.
    public TableMapping getMapping(Class t)
    {
        if (mappings == null)
        {
            mappings = new Hashtable<String, TableMapping>();
        }

        TableMapping map = mappings.get(t.getName());
        if (map == null)
        {
            map = new TableMapping(t, converters);
            mappings.put(t.getName(), map);
        }

        return map;
    }

    // Returns an empty list until `createTable(Class)` has registered at least one class.
    public Iterable<TableMapping> getTableMappings()
    {
        if (tables == null)
        {
            return Collections.emptyList();
        }

        return tables.values();
    }

    public void insert(Object obj) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        insertObject(obj, false);
    }

    // Runs every insert in one transaction, so a failure on any item rolls back all items inserted
    // before it. The exception is then rethrown unchanged; Java's precise rethrow lets the broad
    // catch declare only the checked types listed.
    public void insertAll(Iterable<?> items) throws
        IllegalAccessException, InvocationTargetException
    {
        beginTransaction();
        try
        {
            for (Object i : items)
            {
                insert(i);
            }

            commit();
        }
        catch (Exception exception)
        {
            rollback();
            throw exception;
        }
    }

    public void insertOrIgnore(Object obj) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        insertObject(obj, true);
    }

    public boolean isInTransaction()
    {
        return db.inTransaction();
    }

    public boolean isTraceEnabled()
    {
        return traceEnabled;
    }

    boolean migrateTable(TableMapping map) throws
        InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        List<TableInfo> oldTable = query(TableInfo.class, String.format("pragma table_info(\"%s\")", map.getTableName()));
        List<Column> newColumns = new ArrayList<Column>();

        boolean migrated = false;

        Column[] mapColumns = map.getColumns();
        for (Column mappedColumn : mapColumns)
        {
            boolean found = false;
            for (TableInfo oldColumn : oldTable)
            {
                found = mappedColumn.getName().equals(oldColumn.getname());
                if (found)
                {
                    break;
                }
            }

            if (!found)
            {
                newColumns.add(mappedColumn);
                migrated = true;
            }
        }

        for (Column column : newColumns)
        {
            execute(String.format("alter table \"%s\" add column %s", map.getTableName(), Orm.getSqlDeclaration(column)));
        }

        return migrated;
    }

    /**
     * Queries the database and returns a list of the results
     * @param t class of the mapped rows
     * @param query sql query
     * @param values parameters to bind
     */
    public <T> List<T> query(Class<T> t, String query, Object ... values) throws
        InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        // A null callback means rows are only collected into the returned list.
        return query(t, query, null, values);
    }

    public void rollback()
    {
        // Ends the open transaction without marking it successful, so SQLite discards its changes.
        if (isInTransaction())
        {
            db.endTransaction();
        }
    }

    public void setTraceEnabled(boolean traceEnabled)
    {
        this.traceEnabled = traceEnabled;
    }

    // Mirrors `delete(Object)`: it binds the mapping's update columns and restricts the update to
    // the row whose key equals the object's key. It returns the number of rows changed.
    public int update(Object obj) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("object cannot be null");
        }

        TableMapping tableMapping = getMapping(obj.getClass());
        Column primaryKey = tableMapping.getPk();

        if (primaryKey == null)
        {
            throw new UnsupportedOperationException(String.format("Cannot update %s: it has no PK", tableMapping.getTableName()));
        }

        Column[] columns = tableMapping.getUpdateColumns();
        ContentValues contentValues = new ContentValues();

        for (int i = 0; i < columns.length; i++)
        {
            Binding.bind(obj, columns[i], contentValues);
        }

        if (isTraceEnabled())
        {
            String[] fields = new String[contentValues.size()];
            String[] values = new String[contentValues.size()];
            int index = 0;
            for (Map.Entry<String, Object> param : contentValues.valueSet())
            {
                fields[index] = param.getKey();
                values[index] = Binding.bind(param.getValue(), converters);
                index++;
            }

            LoggerFactory.getLogger(SQLiteConnection.class).trace("update: %s %s %s %s = %s", tableMapping.getTableName(), Arrays.toString(fields), Arrays.toString(values), primaryKey.getName(), Binding.bind(primaryKey.getValue(obj), converters));
        }

        return db.update(
            tableMapping.getTableName(),
            contentValues,
            String.format("%s = ?", primaryKey.getName()),
            new String[]{ Binding.bind(primaryKey.getValue(obj), converters)});
    }

    /**
     * queries the database, populating an list with the results and optionally calling a callback every time a record is retrieved
     */
    public <T> List<T> query(Class<T> t, String query, IItemLoadedCallback<T> callback, Object ... values) throws
        InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        // Shared implementation of both `query` overloads. The argument values are rendered to
        // strings with the converters before being passed to `rawQuery`.
        List<T> result = new ArrayList<T>();

        TableMapping map = getMapping(t);

        String[] queryValues = new String[values.length];
        for (int i = 0; i < values.length; i++)
        {
            queryValues[i] = Binding.bind(values[i], converters);
        }

        if (isTraceEnabled())
        {
            LoggerFactory.getLogger(SQLiteConnection.class).trace("query: %s %s", query, Arrays.toString(queryValues));
        }

        Cursor c = db.rawQuery(query, queryValues);

        try
        {
            // Maps each result column to a mapped column once per query, not once per row. Result
            // columns with no matching field stay null and are skipped when binding.
            int columnCount = c.getColumnCount();
            Column[] dbColumns = new Column[columnCount];
            for (int i = 0; i < columnCount; i++)
            {
                dbColumns[i] = map.findColumn(c.getColumnName(i));
            }

            while (c.moveToNext())
            {
                // `newInstance` requires the class to have an accessible no-argument constructor.
                // Each row gets a fresh object.
                T obj = t.newInstance();
                for (int i = 0; i < columnCount; i++)
                {
                    if (dbColumns[i] != null)
                    {
                        Binding.bind(obj, dbColumns[i], c, i);
                    }
                }

                if (callback != null)
                {
                    // The callback sees each object as soon as it is filled, before it is added to
                    // the list.
                    callback.itemLoaded(obj);
                }

                result.add(obj);
            }

            return result;
        }
        finally
        {
            c.close();
        }
    }

    // First attempts a plain `create table` built from every mapped column. Any `SQLException`,
    // such as the table already existing, is taken as the cue to migrate instead. The result is
    // `Created`, `Migrated`, or `None` when the table exists and no column was added.
    public CreateTableResult createTable(TableMapping map) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException
    {
        CreateTableResult tableExists = CreateTableResult.None;

        String query = String.format("create table \"%s\"(\n", map.getTableName());
        String insert = "";

        for (int i = 0; i < map.getColumns().length; i++)
        {
            String declaration = Orm.getSqlDeclaration(map.getColumns()[i]);

            // Appends a comma and a newline after every declaration except the last. Columns `A`
            // and `B` produce `create table "T"(\nA...,\nB...)`.
            insert += i != map.getColumns().length - 1 ? String.format("%s,\n", declaration) : declaration;
        }

        String sql = query + String.format("%s)", insert);

        try
        {
            execute(sql);
            tableExists = CreateTableResult.Created;
        }
        catch (SQLException exception)
        {
            // Only an added column changes the result to `Migrated`. An existing table whose
            // columns already match leaves it at `None`.
            if (migrateTable(map))
            {
                tableExists = CreateTableResult.Migrated;
            }
        }

        // This runs on every call, whether the table was created, migrated or left unchanged; `if
        // not exists` makes the repeats harmless. The index name is table and column joined by an
        // underscore, so column `Date` of table `Visit` gives `Visit_Date`.
        for (Column indexedColumn : map.getIndexedColumns())
        {
            execute(String.format("create index if not exists \"%s\" on \"%s\"(\"%s\")",
                String.format("%s_%s", map.getTableName(), indexedColumn.getName()),
                map.getTableName(),
                indexedColumn.getName()));
        }

        return tableExists;
    }

    // The caller's where clause is passed through verbatim. Only the argument objects are
    // converted to strings to fill its `?` placeholders.
    public <T> int delete(Class<T> t, String where, Object ... objects) throws
        IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        TableMapping map = getMapping(t);

        String[] queryValues = new String[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            queryValues[i] = Binding.bind(objects[i], converters);
        }

        if (isTraceEnabled())
        {
            LoggerFactory.getLogger(SQLiteConnection.class).trace("delete: %s %s %s", map.getTableName(), where, Arrays.toString(queryValues));
        }

        return db.delete(map.getTableName(), where, queryValues);
    }
}
