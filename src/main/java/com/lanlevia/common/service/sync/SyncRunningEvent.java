package com.lanlevia.common.service.sync;

/**
 * Carries no data. Only its type tells SyncStatus that a sync is running.
 */
public class SyncRunningEvent
{
    // Marker passed while a synchronisation is running
}
