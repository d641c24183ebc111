package com.lanlevia.shared.core.common.sync;

/**
 * A subscription to one table: to one row of it when a record id is given, else to every row.
 * Two subscriptions are equal when table, record and listener are the same, whatever the filter.
 */
public class RecordSubscription extends SyncHandle {
    private final String tableName;
    private final String recordId;

    public RecordSubscription(String tableName, String recordId, SyncListener listener) {
        this(tableName, recordId, listener, SyncFilter.ALL);
    }

    public RecordSubscription(String tableName, String recordId, SyncListener listener, SyncFilter filter) {
        super(listener, filter);
        this.tableName = tableName;
        this.recordId = recordId;
    }

    @Override
    protected boolean matchesRecord(String table, String record) {
        return tableName.equalsIgnoreCase(table) && (recordId == null || recordId.equalsIgnoreCase(record));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RecordSubscription)) return false;
        RecordSubscription that = (RecordSubscription) other;
        return tableName.equalsIgnoreCase(that.tableName)
                && (recordId == null ? that.recordId == null : recordId.equalsIgnoreCase(that.recordId))
                && getListener() == that.getListener();
    }

    @Override
    public int hashCode() {
        return tableName.toUpperCase().hashCode();
    }
}
