package safecheck;

/**
 * Published when a safe check can't go ahead, with the reason.
 */
public class SafeCheckEvent {
    private final SafeCheckStatus status;

    public SafeCheckEvent(SafeCheckStatus status) {
        this.status = status;
    }

    public SafeCheckStatus getStatus() {
        return status;
    }
}
