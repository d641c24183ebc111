/*
 * Unchecked sync exception built either from a message or from another throwable's message.
 */
package com.lanlevia.syncrouter;

public class SyncException extends RuntimeException {
	private static final long serialVersionUID = 1L;
    public SyncException(Throwable t) {
        // Only the message is kept; the throwable is not attached as the cause.
        super(t.getMessage());
    }
    public SyncException(String message) {
        super(message);
    }
}
