package com.lanlevia.shared.core.common.sync;

/**
 * Told, on the dispatcher's thread, that data it subscribed to changed in a sync.
 */
public interface SyncListener {
    void onChanged();
}
