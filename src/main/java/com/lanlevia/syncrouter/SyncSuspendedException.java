/*
 * Unchecked exception that signals sync is suspended, carrying a retry delay of 60 seconds unless
 * the int constructor sets another.
 */
package com.lanlevia.syncrouter;

public class SyncSuspendedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private int retryAfterSeconds = 60;

	public int getRetryAfterSeconds() {
		return retryAfterSeconds;
	}

	public SyncSuspendedException( Throwable innerException ) {
		super( innerException.getMessage() );
	}

	public SyncSuspendedException(String message ) {
		super( message );
	}

	public SyncSuspendedException( int retryInSeconds ) {
		// This constructor sets no message, so getMessage returns null.
		this.retryAfterSeconds = retryInSeconds;
	}
	
}
