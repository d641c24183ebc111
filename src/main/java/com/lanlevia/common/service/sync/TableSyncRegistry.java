/*
 * Adapts the class-based SyncRegistry to the table-name-based SyncTableRegistry. It resolves each
 * class to its table through the database's mappings and then delegates the same listener and
 * filter. Every method validates its arguments, and resolves all names, before any registry call.
 * A bad argument therefore throws IllegalArgumentException and leaves registrations unchanged.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;

import java.util.UUID;

public class TableSyncRegistry implements SyncRegistry
{
    /**
     * Receives every call after classes have been turned into table names.
     */
    private final SyncTableRegistry tableRegistry;
    private final IDatabase database;

    public TableSyncRegistry(IDatabase database, SyncTableRegistry tableRegistry)
    {
        if (database == null) throw new IllegalArgumentException("database");
        if (tableRegistry == null) throw new IllegalArgumentException("observer");
        this.database = database;
        this.tableRegistry = tableRegistry;
    }

    /**
     * A class with no database mapping throws instead of delegating with a null table name.
     */
    private String tableNameOf(Class<?> type)
    {
        TableMapping mapping = database.getMapping(type);
        if (mapping == null) throw new IllegalArgumentException("mapping");
        return mapping.getTableName();
    }

    /**
     * Resolves every name before returning, so one null or unmapped type fails the whole call. For
     * example, [A, null] throws at index 1 and registers nothing. A null or empty array is
     * rejected too.
     */
    private String[] tableNamesOf(Class<?>[] types)
    {
        if (types == null || types.length == 0) throw new IllegalArgumentException("types");
        String[] tableNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) throw new IllegalArgumentException("type");
            tableNames[i] = tableNameOf(types[i]);
        }
        return tableNames;
    }

    /**
     * Instance subscriptions need a type, a UUID and a listener; the table name comes from the
     * type's mapping.
     */
    @Override
    public void stopListening(Class<?> type, UUID identity, SyncListener listener)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (identity == null) throw new IllegalArgumentException("identity");
        if (listener == null) throw new IllegalArgumentException("listener");
        this.tableRegistry.stopListening(this.tableNameOf(type), identity, listener);
    }

    /**
     * The start call takes the same arguments as stopListening, so calling both with the same
     * values removes what was added.
     */
    @Override
    public void startListening(Class<?> type, UUID identity, SyncListener listener)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (identity == null) throw new IllegalArgumentException("identity");
        if (listener == null) throw new IllegalArgumentException("listener");
        this.tableRegistry.startListening(this.tableNameOf(type), identity, listener);
    }

    /**
     * Type checks are left to tableNamesOf, so only the listener and filter are checked here.
     */
    @Override
    public void startListeningToTypes(Class<?>[] types, SyncListener listener, SyncFilter listenChangeType)
    {
        if (listener == null) throw new IllegalArgumentException("listener");
        if (listenChangeType == null) throw new IllegalArgumentException("listenChangeType");
        this.tableRegistry.startListeningToTypes(this.tableNamesOf(types), listener, listenChangeType);
    }

    /**
     * Instance subscription narrowed by a filter; all four arguments must be non-null.
     */
    @Override
    public void startListeningForChanges(Class<?> type, UUID identity, SyncListener listener, SyncFilter listenChangeType)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (identity == null) throw new IllegalArgumentException("identity");
        if (listener == null) throw new IllegalArgumentException("listener");
        if (listenChangeType == null) throw new IllegalArgumentException("listenChangeType");
        this.tableRegistry.startListeningForChanges(this.tableNameOf(type), identity, listener, listenChangeType);
    }

    /**
     * Removes a type-wide subscription for the listener on the type's table.
     */
    @Override
    public void stopListeningToType(Class<?> type, SyncListener listener)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (listener == null) throw new IllegalArgumentException("listener");
        this.tableRegistry.stopListeningToType(this.tableNameOf(type), listener);
    }

    /**
     * The stop call must pass the same filter as the start call to match it.
     */
    @Override
    public void stopListeningForChanges(Class<?> type, UUID identity, SyncListener listener, SyncFilter listenChangeType)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (identity == null) throw new IllegalArgumentException("identity");
        if (listener == null) throw new IllegalArgumentException("listener");
        if (listenChangeType == null) throw new IllegalArgumentException("listenChangeType");
        this.tableRegistry.stopListeningForChanges(this.tableNameOf(type), identity, listener, listenChangeType);
    }

    /**
     * Removes a filtered listener from every table in the set, resolved the same way as in the
     * start call.
     */
    @Override
    public void stopListeningToTypes(Class<?>[] types, SyncListener listener, SyncFilter listenChangeType)
    {
        if (listener == null) throw new IllegalArgumentException("listener");
        if (listenChangeType == null) throw new IllegalArgumentException("listenChangeType");
        this.tableRegistry.stopListeningToTypes(this.tableNamesOf(types), listener, listenChangeType);
    }

    /**
     * Type-wide subscription narrowed by a filter on the single mapped table.
     */
    @Override
    public void startListeningToTypeChanges(Class<?> type, SyncListener listener, SyncFilter listenChangeType)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (listener == null) throw new IllegalArgumentException("listener");
        if (listenChangeType == null) throw new IllegalArgumentException("listenChangeType");
        this.tableRegistry.startListeningToTypeChanges(this.tableNameOf(type), listener, listenChangeType);
    }

    /**
     * Unfiltered type-wide subscription. SyncRegistrationCache uses it for entries registered
     * without an identity.
     */
    @Override
    public void startListeningToType(Class<?> type, SyncListener listener)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (listener == null) throw new IllegalArgumentException("listener");
        this.tableRegistry.startListeningToType(this.tableNameOf(type), listener);
    }

    /**
     * The filtered stop call is checked like its start call, so unmatched arguments throw rather
     * than being ignored.
     */
    @Override
    public void stopListeningToTypeChanges(Class<?> type, SyncListener listener, SyncFilter listenChangeType)
    {
        if (type == null) throw new IllegalArgumentException("type");
        if (listener == null) throw new IllegalArgumentException("listener");
        if (listenChangeType == null) throw new IllegalArgumentException("listenChangeType");
        this.tableRegistry.stopListeningToTypeChanges(this.tableNameOf(type), listener, listenChangeType);
    }

    /**
     * Registers one unfiltered listener on all tables of the given types after validating them
     * together.
     */
    @Override
    public void startListeningToTypeSet(Class<?>[] types, SyncListener listener)
    {
        if (listener == null) throw new IllegalArgumentException("listener");
        this.tableRegistry.startListeningToTypeSet(this.tableNamesOf(types), listener);
    }

    /**
     * Removes the listener from all tables of the set; the type array is validated as in the start
     * call.
     */
    @Override
    public void stopListeningToTypeSet(Class<?>[] types, SyncListener listener)
    {
        if (listener == null) throw new IllegalArgumentException("listener");
        this.tableRegistry.stopListeningToTypeSet(this.tableNamesOf(types), listener);
    }
}
