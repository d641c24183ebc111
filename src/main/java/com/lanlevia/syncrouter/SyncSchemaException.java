/*
 * Schema failure exception, built from a message or around an inner throwable; the table and
 * column subclasses add detail.
 */
package com.lanlevia.syncrouter;

public class SyncSchemaException extends SyncException {
	
	private static final long serialVersionUID = 1L;

	public SyncSchemaException(String message ) {
		super( message );
	}

	public SyncSchemaException(Throwable inner) {
		super( inner );
	}
}
