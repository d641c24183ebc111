/*
 * Unchecked wrapper that keeps an exception in its own field, which getException returns; the
 * superclass cause is left unset.
 */
package bearer.auth;

public class AuthWrapperException extends RuntimeException {
    private Exception exception;

    public AuthWrapperException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
