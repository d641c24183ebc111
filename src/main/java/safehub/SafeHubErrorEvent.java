package safehub;

import safecheck.SafeCheckStatus;

/**
 * Published when a SafeHub check fails; the first subscriber that shows the error dialog marks it
 * handled so that no other screen shows it again.
 */
public class SafeHubErrorEvent {

    private final SafeCheckStatus error;
    private boolean handled;

    public SafeHubErrorEvent(SafeCheckStatus error) {
        this.error = error;
    }

    public SafeCheckStatus getError() {
        return error;
    }

    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        handled = true;
    }
}
