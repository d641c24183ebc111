/*
 * Handles change-apply failures caused by schema mismatches, so the sync can continue. For a
 * SyncSchemaException on a table the schema provider knows, it builds a table mapping from the
 * provider's columns and creates that table in the local database. It then strips from the
 * transaction any fields the table lacks. The result tells the caller whether to retry, ignore or
 * rethrow.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.Column;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.syncrouter.SyncSchemaException;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.storage.IChangeApplierFailedResolver;
import com.lanlevia.syncrouter.storage.ISyncSchemaProvider;
import com.lanlevia.syncrouter.storage.ResolutionResult;
import com.lanlevia.syncrouter.storage.SyncColumn;
import com.lanlevia.syncrouter.storage.SyncTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class SchemaChangeResolver implements IChangeApplierFailedResolver {

    private final ISyncSchemaProvider schemaProvider;
    private final IDatabase database;

    public SchemaChangeResolver(ISyncSchemaProvider provider, IDatabase database) {
        if (provider == null) throw new IllegalArgumentException("schemaProvider");
        if (database == null) throw new IllegalArgumentException("database");
        this.database = database;
        this.schemaProvider = provider;
    }
    /**
     * Matches column names case-insensitively, so "Name" in a transaction matches a schema column
     * "NAME".
     */
    @SuppressWarnings("unchecked")
    private static boolean containsColumn(SyncTable syncTable, String columnName) {
        for (SyncColumn column : (Vector<SyncColumn>) syncTable.getColumns())
            if (column.getName().equalsIgnoreCase(columnName)) return true;
        return false;
    }

    /**
     * Walks field names from last to first, so the removal indices are collected in descending
     * order. Removing them in that order keeps the lower indices valid. If index 0 is missing, it
     * returns Throw before anything is removed. Example: UPDATE with fields [Id, Old] and Old
     * unknown gives remove=[1] and leaves [Id], so the result is Ignore. The fields [Id, Name,
     * Old] leave [Id, Name], so the result is Retry.
     */
    @SuppressWarnings("unchecked")
    private ResolutionResult removeMissingFields(SyncTable table, Transaction transaction) {
        List<Integer> remove = new ArrayList<Integer>();
        for (int i = transaction.getFn().size() - 1; i >= 0; i--) {
            if (!containsColumn(table, transaction.getFn().get(i).toString())) {
                if (i == 0)
                    return ResolutionResult.Throw;
                else
                    remove.add(i);
            }
        }
        for (Integer id : remove) {
            transaction.getFn().removeElementAt(id);
            transaction.getFv().removeElementAt(id);
        }
        // An UPDATE left with only its first field has nothing to write, so it is ignored rather
        // than retried; inserts and updates that lost no fields are always retried.
        if (transaction.getTxntype().equalsIgnoreCase("UPDATE") && remove.size() > 0 && transaction.getFn().size() <= 1)
            return ResolutionResult.Ignore;
        return ResolutionResult.Retry;
    }

    public Column toColumn(SyncColumn serviceColumn) {
        // A column with no size, or a size of zero or less, gets a width of 140.
        int widthToUse=140;
        if(serviceColumn.getSize()!=null && serviceColumn.getSize()>0)
            widthToUse = serviceColumn.getSize();
        // Every generated column uses NOCASE collation, and the flags come straight from the sync
        // column's primary-key and indexed settings.
        return new Column(null, null,
        		this.database.getConverters(),
        		serviceColumn.getName(), toJavaType(serviceColumn.getDataType()),
                "NOCASE",false,serviceColumn.isPrimaryKey(),
                serviceColumn.isIndexed(),//isIndexed
                widthToUse,
                null);
    }
    /**
     * Converts every sync column through toColumn, keeping the schema's column order, under the
     * sync table's name.
     */
    @SuppressWarnings("unchecked")
    public TableMapping toTableMapping(SyncTable syncTable) {
        if (syncTable == null) throw new IllegalArgumentException("table");
        List<Column> columns = new ArrayList<Column>();
        for (SyncColumn syncColumn : (Vector<SyncColumn>) syncTable.getColumns()) {
            columns.add(toColumn(syncColumn));
        }
        return new TableMapping(null, syncTable.getName(), columns.toArray(new Column[0]));

    }
    /**
     * Checks run in order, so the substring tests win first: "nvarchar" and "ntext" give String,
     * and "smalldatetime" gives Date. Only the exact names "int" and "bit" map to int, so
     * "tinyint" falls through to the String default. Any type not matched also becomes String.
     */
    public Class<?> toJavaType(String sqlType) {
        if (sqlType == null) throw new IllegalArgumentException("dataType");
        String lowerSqlType = sqlType.toLowerCase();
        if (lowerSqlType.contains("char") || lowerSqlType.contains("text")) return String.class;
        if (lowerSqlType.equals("int") || lowerSqlType.equals("bit")) return int.class;
        if (lowerSqlType.equals("uniqueidentifier")) return UUID.class;
        if (lowerSqlType.contains("date") || lowerSqlType.contains("time")) return Date.class;
        if (lowerSqlType.equals("varbinary") || lowerSqlType.equals("image")) return byte[].class;
        if (lowerSqlType.equals("float") || lowerSqlType.equals("double") || lowerSqlType.equals("decimal")) return double.class;
        return String.class;
    }

    /**
     * Only SyncSchemaException can be resolved. Other exceptions, and tables the schema provider
     * does not return, are rethrown.
     */
    @Override
    public ResolutionResult resolve(RuntimeException exception, String name, int appliesFrom, Transaction transaction) {
        if (!(exception instanceof SyncSchemaException))
            return ResolutionResult.Throw;
        SyncTable syncTable = schemaProvider.getTable(transaction.getTable());
        if (syncTable == null)
            return ResolutionResult.Throw;
        TableMapping table = this.toTableMapping(syncTable);
        // The table is created before fields are pruned, so a retry targets the table as the
        // provider describes it.
        database.createTable(table);
        return removeMissingFields(syncTable, transaction);
    }
}
