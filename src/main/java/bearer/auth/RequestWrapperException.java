/*
 * Unchecked marker holding a connection-setup exception in its own field; the superclass cause
 * stays unset, so read it through getException.
 */
package bearer.auth;

public class RequestWrapperException extends RuntimeException {
    private Exception exception;

    public RequestWrapperException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
