package auth;

/**
 * Published when the fingerprint prompt ends: authenticated, cancelled, or failed with an error.
 * On success it carries the stored password for signing in.
 */
public class FingerprintAuthenticatedEvent {

    private final boolean authenticated;
    private final boolean cancelled;
    private final boolean error;
    private final String password;

    public FingerprintAuthenticatedEvent(boolean authenticated, boolean cancelled, boolean error, String password) {
        this.authenticated = authenticated;
        this.cancelled = cancelled;
        this.error = error;
        this.password = password;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasError() {
        return error;
    }

    public String getPassword() {
        return password;
    }
}
