/*
 * Outbound transaction queue. loadTransactions takes a subscription, a client anchor, a target
 * version, an inclusion callback and a batch id, and returns a Vector. purgeTransactions takes a
 * server anchor, and saveTransaction returns a long.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Anchor;
import com.lanlevia.syncrouter.IIncludeTransactionCallback;
import com.lanlevia.syncrouter.Subscription;
import com.lanlevia.syncrouter.Transaction;

import java.util.Vector;

public interface IOutboundQueue {
    Vector loadTransactions(Subscription subscription,
                            Anchor clientAnchor,
                            int toVersion,
                            IIncludeTransactionCallback callback,
                             int batchId);

    void purgeTransactions(Subscription subscription, Anchor serverAnchor);

    long saveTransaction(Transaction transaction);
}
