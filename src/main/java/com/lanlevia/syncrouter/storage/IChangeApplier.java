package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Transaction;

/**
 * Represents a mechanism to apply a change.
 *
 */
public interface IChangeApplier {
    /**
     * Applies the change in one transaction.
     * @param subscriptionid the name of the subscription
     * @param t the transaction to apply
     */
    void apply(String subscriptionid, int node, Transaction t);
}
