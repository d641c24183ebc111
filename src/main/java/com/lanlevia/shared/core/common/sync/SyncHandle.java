package com.lanlevia.shared.core.common.sync;

import java.lang.ref.WeakReference;

/**
 * One subscription held by the sync queue. The listener is held weakly, so a screen that is gone
 * without unsubscribing is dropped; a change that matches raises a flag that the next refresh
 * turns into one notification.
 */
public abstract class SyncHandle {
    private final WeakReference<SyncListener> listener;
    private final SyncFilter filter;
    private volatile boolean pendingChange;

    protected SyncHandle(SyncListener listener, SyncFilter filter) {
        this.listener = new WeakReference<SyncListener>(listener);
        this.filter = filter == null ? SyncFilter.ALL : filter;
    }

    public boolean isAlive() {
        return listener.get() != null;
    }

    public boolean hasPendingChange() {
        return pendingChange;
    }

    public void setPendingChange(boolean pendingChange) {
        this.pendingChange = pendingChange;
    }

    public void notifyListener() {
        SyncListener target = listener.get();
        if (target != null) {
            target.onChanged();
        }
    }

    /** True when a change of this type to this row of this table concerns the subscription. */
    public boolean matches(String tableName, String recordId, String changeType) {
        return filter.accepts(changeType) && matchesRecord(tableName, recordId);
    }

    protected abstract boolean matchesRecord(String tableName, String recordId);

    protected SyncListener getListener() {
        return listener.get();
    }
}
