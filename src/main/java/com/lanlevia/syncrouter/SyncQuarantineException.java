/*
 * Unchecked exception for quarantine conditions; one constructor folds an inner exception's
 * message into its own text.
 */
package com.lanlevia.syncrouter;

public class SyncQuarantineException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SyncQuarantineException(String message) {
        super(message);
    }

    public SyncQuarantineException(String message, Exception innerException) {
        // The text reads "Exception: <inner message> Message: <message>".
        super("Exception: " + innerException.getMessage() + " Message: " + message);
    }
}
