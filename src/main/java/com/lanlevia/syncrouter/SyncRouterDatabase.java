/*
 * Adapts a core database, which must also be a blob store, to the sync storage and blob storage
 * interfaces. Before a write, subscriptions, anchors and outbound queue entries are converted to
 * data records through Translator. Query results are converted back before they are returned, so
 * callers see only domain types. Blob calls, raw SQL and transactions go straight to the wrapped
 * database.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IDatabaseBlobStore;
import com.lanlevia.syncrouter.storage.ISyncBlobStorage;
import com.lanlevia.syncrouter.storage.ISyncStorage;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class SyncRouterDatabase implements ISyncStorage, ISyncBlobStorage {
    private final IDatabase database;
    /**
     * Refers to the same object as database; this typed view exists to reach the blob store
     * methods.
     */
    private final IDatabaseBlobStore blobDatabase;

    public SyncRouterDatabase(IDatabase database) {
        this.database = database;
        // Checking here makes a database without blob support fail at construction rather than at
        // the first blob call.
        if (database instanceof IDatabaseBlobStore) {
            blobDatabase = (IDatabaseBlobStore) database;
        } else {
            throw new IllegalArgumentException("database is not IDatabaseBlobStore");
        }
    }

    @Override
    public void delete(Subscription subscription) {
        // The record handed to delete holds only the id and user id that Translator copies from
        // the subscription.
        SubscriptionData translateToSubscriptionData = Translator.translateToSubscriptionData(subscription);
        database.delete(translateToSubscriptionData);
    }

    @Override
    public void deleteBlob(String tableName, Object key) {
        blobDatabase.deleteBlob(tableName, key);
    }

    @Override
    public void execute(String sql, Object[] parameters) {
        database.execute(sql, parameters);
    }

    @Override
    public Object get(@SuppressWarnings("rawtypes") Class aClass, Object key) {
        return database.get(aClass, key);
    }

    @Override
    public Vector getAnchors(String sql) {
        // Rows come back as AnchorData, and each one is translated to an Anchor; the returned
        // vector keeps the query's row order.
        @SuppressWarnings("unchecked") List<AnchorData> list = database.query(AnchorData.class, sql);
        Vector vector = new Vector();
        for (AnchorData a : list) {
            Anchor b = Translator.translateToAnchor(a);
            vector.add(b);
        }
        return vector;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Vector getOutboundQueue(String sql, Object[] args) {
        // The query yields OutboundQueueData, translateList turns each item into an OutboundQueue,
        // and the items are then copied into a Vector to match the interface.
        Object list = database.query(OutboundQueueData.class, sql, args);
        list = Translator.translateList((List) list);
        Vector vector = new Vector();
        for (OutboundQueue o : (List<OutboundQueue>) list) {
            vector.add(o);
        }
        return vector;
    }

    @Override
    public Subscription getSubscription(int key) {
        // When no row is found and get returns null, the translator also returns null, so callers
        // receive null rather than an exception.
        return Translator.translateToSubscription((SubscriptionData) database.get(SubscriptionData.class, key));
    }

    @Override
    public void insert(Object obj) {
        // Accepts either domain objects or their data records. Domain objects are translated
        // first, data records are inserted as they are, and an object of any other type is ignored
        // without error.
        if (obj instanceof SubscriptionData) {
            database.insert(obj);
            return;
        }
        if (obj instanceof Subscription) {
            database.insert(Translator.translateToSubscriptionData((Subscription) obj));
            return;
        }
        if (obj instanceof Anchor) {
            database.insert(Translator.translateToAnchorData((Anchor) obj));
            return;
        }
        if (obj instanceof AnchorData) {
            database.insert(obj);
            return;
        }
        if (obj instanceof OutboundQueue) {
            database.insert(Translator.translateToOutboundQueueData((OutboundQueue) obj));
            return;
        }
        if (obj instanceof OutboundQueueData) {
            database.insert(obj);
            return;
        }
    }

    @Override
    public long insertOutbound(OutboundQueue outboundQueue) {
        // The id is read from the translated record after the insert, so any id the database
        // writes into that record during the insert is the value returned. The OutboundQueue
        // argument itself is not given the id.
        OutboundQueueData data = Translator.translateToOutboundQueueData(outboundQueue);
        database.insert(data);
        return data.getId();
    }

    @Override
    public void runInTransaction(Runnable runnable) {
        // Transaction handling is left entirely to the wrapped database.
        database.runInTransaction(runnable);
    }

    @Override
    public void saveBlob(String table, Object key, String column, InputStream inputStream) {
        blobDatabase.saveBlob(table, key, column, inputStream);
    }

    @Override
    public void update(Anchor anchor) {
        // Updates through a new AnchorData that carries the anchor type and the three last values
        // taken from the Anchor.
        AnchorData translateToAnchorData = Translator.translateToAnchorData(anchor);
        database.update(translateToAnchorData);
    }
}
