/*
 * Immutable holder pairing a transaction with the subscription and user it belongs to; the
 * constructor sets all three fields once, and each field has a getter.
 */
package com.lanlevia.syncrouter;

public class InboundItem {    
    private final String subscription;
    private final int userId;
    private final Transaction transaction;
    
    public InboundItem(String subscription,
            int userId,
            Transaction transaction) {
        this.subscription = subscription;
        this.userId = userId;
        this.transaction = transaction;
    }

    public String getSubscription() {
        return subscription;
    }
    
    public Transaction getTransaction() {
        return transaction;
    }
       
    public int getUserId() {
        return userId;
    }
}
