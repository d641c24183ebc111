/*
 * Schema exception that records which table was involved, either on its own or with a wrapped
 * inner throwable.
 */
package com.lanlevia.syncrouter;

public class SyncTableSchemaException extends SyncSchemaException {
	private static final long serialVersionUID = 1L;
	private final String tableName;

	public SyncTableSchemaException(String tableName) {
		// Passes an empty message up, so the table name is reachable only through getTableName.
		super("");
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public SyncTableSchemaException(String tableName, Throwable inner) {
		super( inner );
		this.tableName = tableName;
	}
}
