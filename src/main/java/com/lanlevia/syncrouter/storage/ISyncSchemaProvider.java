/*
 * Looks up a table's SyncTable, which holds its name and columns, by table name.
 */
package com.lanlevia.syncrouter.storage;

public interface ISyncSchemaProvider {

    SyncTable getTable(String tableName);

}
