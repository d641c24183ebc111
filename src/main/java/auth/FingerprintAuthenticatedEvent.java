package auth;

/**
 * The outcome of a fingerprint prompt, published by FingerprintAuthenticationCommon. When the
 * prompt unlocked the stored password, or stored a new one, the password comes with it.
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

    public boolean isSuccessful() {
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
