/*
 * Creates a table for each class a schema lists, in list order, and runs the schema's
 * post-creation hook only when createTable reports Created, so existing tables skip it.
 */
package com.lanlevia.core.data;

import com.lanlevia.core.data.sqlite.CreateTableResult;

public class SchemaBuilder {
    IDatabase database;

    public SchemaBuilder(IDatabase database) {
        if (database == null) throw new IllegalArgumentException("database");
        this.database = database;
    }

    public void build(IDbSchema schema) {
        for (Class<?> type : schema.getClasses()) {
            CreateTableResult result = database.createTable(type);
            if (result == CreateTableResult.Created) {
                schema.afterCreateTableForType(database, type);
            }
        }
    }

}
