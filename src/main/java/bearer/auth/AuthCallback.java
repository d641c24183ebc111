/*
 * Lets a caller learn that a sign-in or sign-out succeeded, or which exception failed it.
 */
package bearer.auth;

public interface AuthCallback {
    void onSuccess();
    void onFail(Exception exception);
}
