package com.lanlevia.syncrouter;

import java.util.Vector;

/**
 * Object containing a batch of changes from the outbound queue to be sent to the server.
 * 
 * @see Router#getOutboundChanges(Subscription, Anchor, int, int)
 *
 */
public class OutboundChanges {
    private Anchor anchor;
    /**
     * False when loading stopped at the transaction count limit or the queue's full flag. Callers
     * keep fetching until this is true.
     */
    private boolean eof;
    /**
     * Raw Vector of Transaction objects. Callers check for an empty batch before sending it.
     */
    private Vector transactions;

    public OutboundChanges() {     
    }
    
    /**
     * Gets the anchor after this batch
     * @return Anchor after this batch
     */
    public Anchor getAnchor() {
        return anchor;
    }

    /**
     * Gets the changes to be sent to the server
     * @return the transactions to be sent to the server
     */
    public Vector getTransactions() {
        return transactions;
    }

    /**
     * Gets a boolean indicating if this is the end of the changeset
     * @return if this is the end of the changeset 
     */
    public boolean isEof() {
        return eof;
    }

    /**    
     * Sets the anchor after this batch
     */    
    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    /**
     * Sets the transactions to be sent to the server
     */
    public void setTransactions(Vector transactions) {
        this.transactions = transactions;
    }
}
