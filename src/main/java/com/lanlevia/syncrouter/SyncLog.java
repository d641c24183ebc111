/*
 * Forwards each logged exception, with an optional message and its format parameters, to a logger
 * fetched for the runtime class on every call.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.core.logging.LoggerFactory;

public class SyncLog implements ISyncLog {
    public SyncLog() {
    }

    @Override
    public void error(Exception e) {
        LoggerFactory.getLogger(getClass()).error(e);
    }

    @Override
    public void error(Exception e, String message, Object[] params) {
        LoggerFactory.getLogger(getClass()).error(e, message, params);
    }
}
