package com.lanlevia.common.service.sync;

/**
 * Carries no data. Only its type tells SyncStatus that a sync has started.
 */
public class SyncStartedEvent
{
    // Marker passed when a synchronisation starts
}
