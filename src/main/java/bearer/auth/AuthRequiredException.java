package bearer.auth;

/**
 * A server call that needs the user to sign in (again) before it can be made.
 */
public class AuthRequiredException extends RuntimeException {

    public AuthRequiredException(String message) {
        super(message);
    }
}
