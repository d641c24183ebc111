/*
 * Keeps one AuthCallback that is set at construction and only read afterwards.
 */
package bearer.auth;

public class CallbackHolder {
    private AuthCallback callback;

    public CallbackHolder(AuthCallback callback) {
        this.callback = callback;
    }

    public AuthCallback getCallback() {
        return callback;
    }
}
