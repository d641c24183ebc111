/*
 * Holds the latest sync state and status text as static fields shared by the whole process. Each
 * report method sets the state and rebuilds the message through SyncStatusMessages. Later reports
 * overwrite earlier ones.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.syncrouter.SyncSuspendedException;

public class SyncStatus
{
    private static SyncState state = SyncState.Unknown;
    private static String statusMessage;

    public static String getStatusMessage()
    {
    	// Before any report, the message defaults to the "synchronising" text, while the state
    	// stays Unknown.
    	if (statusMessage == null)
    		statusMessage = SyncStatusMessages.formatRunningMessage(new SyncRunningEvent());
    	
        return statusMessage;
    }

    public static SyncState getState() { return state; }

    public static void reportComplete(SyncResult e)
    {
        state = SyncState.Complete;
        statusMessage = SyncStatusMessages.formatCompletedMessage(e);
    }


    public static void reportError(SyncError e){
        // Errors start as Error and are downgraded to Suspended when the exception is a
        // SyncSuspendedException.
        state = SyncState.Error;
        if (e.getException() instanceof SyncSuspendedException)
        {
            state = SyncState.Suspended;
        }
        statusMessage = SyncStatusMessages.formatErrorMessage(e);
    }

    public static void reportStarted(SyncStartedEvent event) {
        state = SyncState.Started;
        statusMessage = SyncStatusMessages.formatStartedMessage(event);
    }

    public static void reportRunning(SyncRunningEvent event) {
        // A running sync reports the same Started state as a newly started one; only the message
        // source differs.
        state = SyncState.Started;
        statusMessage = SyncStatusMessages.formatRunningMessage(event);
    }
}
