/*
 * Subscription contract for sync change listeners, keyed by entity class rather than table.
 * Listeners can watch one instance by UUID, a whole type, or a set of types. They can be narrowed
 * with a SyncFilter. Each start method is paired with a stop method that takes the same arguments.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;

import java.util.UUID;

public interface SyncRegistry
{
    void stopListening(Class<?> type, UUID identity, SyncListener listener);

    void startListening(Class<?> type, UUID identity, SyncListener listener);

    /**
     * The filter variants limit notifications to the kinds of change the SyncFilter selects.
     */
    void startListeningToTypes(Class<?>[] type, SyncListener listener, SyncFilter listenChangeType);

    void startListeningForChanges(Class<?> type, UUID identity, SyncListener listener, SyncFilter listenChangeType);

    void stopListeningToType(Class<?> type, SyncListener listener);

    void stopListeningForChanges(Class<?> type, UUID identity, SyncListener listener, SyncFilter listenChangeType);

    void stopListeningToTypes(Class<?>[] type, SyncListener listener, SyncFilter listenChangeType);

    void startListeningToTypeChanges(Class<?> type, SyncListener listener, SyncFilter listenChangeType);

    void startListeningToType(Class<?> type, SyncListener listener);

    void stopListeningToTypeChanges(Class<?> type, SyncListener listener, SyncFilter listenChangeType);

    /**
     * Type-set variants register one listener across several types without a filter.
     */
    void startListeningToTypeSet(Class<?>[] type, SyncListener listener);

    void stopListeningToTypeSet(Class<?>[] type, SyncListener listener);
}
