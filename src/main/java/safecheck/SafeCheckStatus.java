package safecheck;

/**
 * Why a SafeHub check could not run; SafeHubErrorDialogFragment offers a fix for each.
 */
public enum SafeCheckStatus {
    NotInstalled,
    NotRunning,
    SafeCheckActionFailed
}
