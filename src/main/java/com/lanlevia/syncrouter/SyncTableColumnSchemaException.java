/*
 * Schema exception that names the column involved in a failure, alongside the table field
 * inherited from its parent.
 */
package com.lanlevia.syncrouter;

public class SyncTableColumnSchemaException extends SyncTableSchemaException {
	private static final long serialVersionUID = 1L;
	private final String columnName;

	public SyncTableColumnSchemaException(String innerMessage, String columnName) {
		super( innerMessage );
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * The table name and inner throwable go to the parent, which stores the name and wraps the
	 * throwable.
	 */
	public SyncTableColumnSchemaException(String tableName, String columnName, Throwable inner) {
		super( tableName, inner );
		this.columnName = columnName;
	}
}
