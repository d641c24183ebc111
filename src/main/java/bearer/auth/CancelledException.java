/*
 * AuthWrapperException subtype raised when the user cancels the authorization flow.
 */
package bearer.auth;

public class CancelledException extends AuthWrapperException {

    public CancelledException(Exception exception) {
        super(exception);
    }
}
