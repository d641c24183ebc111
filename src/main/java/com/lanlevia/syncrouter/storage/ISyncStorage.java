package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Anchor;
import com.lanlevia.syncrouter.OutboundQueue;
import com.lanlevia.syncrouter.Subscription;

import java.util.Vector;

/**
 * Represents a storage mechanism for synchronization items.
 *     
 */
public interface ISyncStorage {
    /**
     * Executes the SQL statement with the given parameters.
     * @param sql the SQL statement to execute
     * @param hashtable the parameters to bind to the SQL statement
     */
    void execute(String sql, Object[] hashtable);

    /**
     * Gets all OutboundQueue items following a sql statement.
     * @param sql listing statement
     * @param hashMap parameters to listing statement
     * @return list of typed objects from database
     */
    Vector getOutboundQueue(String sql, Object[] hashMap);

    /**
     * Gets the Anchors for the given subscription
     * @param subscriptionName the name of the subscription
     * @return the anchors for the subscription
     */
    Vector getAnchors(String subscriptionName);

    /**
     * Gets the subscription with the given identifier.
     * @param subscriptionId the identifier of the subscription
     * @return the subscription instance
     */
    Subscription getSubscription(int subscriptionId);
    
    /**
     * Saves an entity
     * @param entity any persistable entity
     */
    void insert(Object entity);

    /**
     * Updates an anchor entity
     * @param entity a persisted anchor
     */
    void update(Anchor entity);

    /**
     * deletes a subscription entity
     * @param entity a persisted subscription
     */
    void delete(Subscription entity);

    /**
     * Gets an entity from the database given its type and primary key
     * @param type the class of the entity
     * @param pk the primary key of the entity to load
     * @return a typed entity object
     */
    Object get(Class type, Object pk);

    /**
     * Inserts an object in to the database
     * @param entity the object to insert
     * @return the id of the new row in the database
     */
    long insertOutbound(OutboundQueue entity);

    void runInTransaction(Runnable work);
}
