package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Transaction;

/**
 * Represents a mechanism by which changes are processed.
 *
 */
public interface IChangeHandler {
    /**
     * Handles the change in one transaction.
     * @param subscriptionid the name of the subscription the change relates to
     * @param t the change to process
     */
    void handle(String subscriptionid, int node, Transaction t);
}
