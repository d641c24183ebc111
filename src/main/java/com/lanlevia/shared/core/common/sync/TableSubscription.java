package com.lanlevia.shared.core.common.sync;

import java.util.Arrays;

/**
 * A subscription to every row of a set of tables. Two subscriptions are equal when they name
 * the same tables and listener, whatever the filter.
 */
public class TableSubscription extends SyncHandle {
    private final String[] tableNames;

    public TableSubscription(String[] tableNames, SyncListener listener) {
        this(tableNames, listener, SyncFilter.ALL);
    }

    public TableSubscription(String[] tableNames, SyncListener listener, SyncFilter filter) {
        super(listener, filter);
        this.tableNames = tableNames;
    }

    @Override
    protected boolean matchesRecord(String table, String record) {
        for (String name : tableNames) {
            if (name.equalsIgnoreCase(table)) return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TableSubscription)) return false;
        TableSubscription that = (TableSubscription) other;
        return Arrays.equals(tableNames, that.tableNames) && getListener() == that.getListener();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(tableNames);
    }
}
