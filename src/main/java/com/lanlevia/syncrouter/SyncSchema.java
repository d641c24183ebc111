/*
 * Registers the record classes the sync router persists (anchors, outbound queue, subscriptions,
 * purge store, messages) with the base schema.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.core.data.DbSchema;

import java.util.List;

public class SyncSchema extends DbSchema {
    @Override
    protected void internalGetClasses(List<Class<?>> list) {
        list.add(AnchorData.class);
        list.add(OutboundQueueData.class);
        list.add(SubscriptionData.class);
        list.add(FileSystemPurgeStoreData.class);
        list.add(com.lanlevia.common.messaging.entities.MessageData.class);
    }
}
