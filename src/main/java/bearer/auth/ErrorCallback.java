/*
 * Receives a launch-step error before the flow's completion callback is notified.
 */
package bearer.auth;

public interface ErrorCallback {
    void onError(Exception error);
}
