/*
 * Lifecycle states reported by SyncStatus for the current synchronisation.
 */
package com.lanlevia.common.service.sync;

public enum SyncState {
    Unknown,
    Initializing,
    Started,
    Error,
    Suspended,
    Complete
}
