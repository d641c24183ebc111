package com.lanlevia.shell;

import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.core.service.RequestDispatcher;

import di.ServiceLocator;

/**
 * Starts a sync in the background. Progress and results arrive as the sync events that
 * SyncRequestHandler publishes, so no callback is passed.
 */
public final class SyncHelper {
    private SyncHelper() {
    }

    /**
     * A full sync, in both directions.
     */
    public static void startSync() {
        startSync(false);
    }

    /**
     * @param upOnly true sends local changes only, false syncs both ways.
     */
    public static void startSync(boolean upOnly) {
        RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        dispatcher.dispatch(new SyncRequest(upOnly ? SyncMode.Up : SyncMode.Both), null);
    }
}
