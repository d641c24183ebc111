package auth;

/**
 * Base of the progress events that carry a count: how many tasks have been handled so far.
 */
public class AuthEvent {
    private final int currentUpdatedTask;

    public AuthEvent(int currentUpdatedTask) {
        this.currentUpdatedTask = currentUpdatedTask;
    }

    public int getCurrentUpdatedTask() {
        return currentUpdatedTask;
    }
}
