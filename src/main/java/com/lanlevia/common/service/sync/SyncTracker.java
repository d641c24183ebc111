package com.lanlevia.common.service.sync;

/**
 * Tracks synchronisation activity
 */
public interface SyncTracker
{
    /**
     * Activity has occurred in the synchronised database
     * @param activity the activity that occurred
     */
    void track(SyncOperation activity);
}
