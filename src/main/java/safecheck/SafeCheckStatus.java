package safecheck;

/**
 * Why a SafeHub safe check could not go ahead: the SafeHub app is not installed, it is not
 * running, or it did not confirm the action.
 */
public enum SafeCheckStatus {
    NotInstalled,
    NotRunning,
    SafeCheckActionFailed
}
