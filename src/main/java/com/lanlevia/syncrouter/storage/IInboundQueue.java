/*
 * Inbound transaction queue. push adds a transaction under a subscription and batch, and pop
 * delivers through a callback and returns a boolean.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.IPopCallback;
import com.lanlevia.syncrouter.Transaction;

public interface IInboundQueue {
    void push(String subscriptionId, int batch, Transaction txn);
    boolean pop(IPopCallback callback);
    int fail(long max_jobid);
    boolean isPersistent();
}
