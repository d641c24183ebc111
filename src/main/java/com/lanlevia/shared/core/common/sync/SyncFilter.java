package com.lanlevia.shared.core.common.sync;

/**
 * Which kind of change a subscription wants to hear of: every change, only changes to rows
 * (insert, update, delete), or only a reset of the table.
 */
public enum SyncFilter {
    ALL,
    CHANGED,
    RESET;

    boolean accepts(String changeType) {
        boolean reset = RESET.name().equalsIgnoreCase(changeType);
        switch (this) {
            case RESET:
                return reset;
            case CHANGED:
                return !reset;
            default:
                return true;
        }
    }
}
