/*
 * Moves sync transactions between the local queues and the server side. Outbound,
 * getOutboundChanges asks the outbound queue for a batch through a callback that enforces the
 * count limit and skips anything already past the anchor. Inbound, storeIncomingChanges pushes
 * server transactions onto the inbound queue, and applyInboundChanges pops and hands them to the
 * change handler one at a time. A failure while applying is counted per queue entry and escalates
 * to quarantine on the third failure. Every public path logs a RuntimeException through the sync
 * log and then rethrows it.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.syncrouter.storage.IChangeHandler;
import com.lanlevia.syncrouter.storage.IInboundQueue;
import com.lanlevia.syncrouter.storage.IOutboundQueue;

import java.util.Vector;

public class Router {
    private final IChangeHandler changeHandler;
    private final IInboundQueue inboundQueue;
    /**
     * Receives every RuntimeException caught by the public methods before it is rethrown.
     */
    private final ISyncLog log;
    private final IOutboundQueue outboundQueue;
    
    /**
     * Creates a sync router class
     */
    public Router(IOutboundQueue outboundQueue, IInboundQueue inboundQueue, IChangeHandler changeHandler, ISyncLog log) {        
        this.outboundQueue = outboundQueue;
        this.inboundQueue = inboundQueue;
        this.changeHandler = changeHandler;
        this.log = log;
    }

    /**
     * Applies the changes from the inbound queue.
     */
    public void applyInboundChanges() {    	
        // A null callback means the loop never asks to stop, so the queue is drained until pop
        // returns false.
        applyInboundChanges(null);
    }
    
    protected void fail(String subscriptionId, int userId, long inboundQueueId, Transaction transaction, Exception ex) {
        // A null transaction means the failure happened before any item was popped, so there is no
        // queue entry to count against.
        if (transaction == null) {
            return;
        }
        
        // Keep track of how many times processing has failed
        int failCount = this.inboundQueue.fail(inboundQueueId);
        // Counts above two escalate: the first and second failures return quietly, and the third
        // calls quarantine, which always throws.
        if (failCount > 2) {
            this.quarantine(subscriptionId, userId, inboundQueueId, transaction, ex);
        }
    }
    
    protected IChangeHandler getChangeHandler() {
    	return changeHandler;
    }    
    
    protected IInboundQueue getInboundQueue() {
        return inboundQueue;
    }
    
    /**
     * Get the next batch of changes from the outbound queue.
     * 
     *  {@link OutboundChanges}
     * @param anchor Anchor
     * @param maxTransactionCount the max number of transactions to get
     * @return the transactions from the outbound queue
     */
    public OutboundChanges getOutboundChanges(Subscription subscription, final Anchor anchor, final int maxTransactionCount, int maxPayloadSizeInBytes) {
        if (anchor == null) {
            throw new IllegalArgumentException("anchor");
        }
        
        try {
            // Advancing a copy leaves the caller's anchor unchanged, because the callback below
            // still compares each transaction against the original.
            final Anchor newAnchor = anchor.copy();
            // The anonymous callback can only capture final locals, so the running count and the
            // eof flag live in Out boxes it can update.
            final Out transactionCount = new Out(new Integer(0));
            final Out eof = new Out(new Boolean(true));
    
            Vector transactions = this.getOutboundQueue().loadTransactions(subscription, anchor, maxTransactionCount, new IIncludeTransactionCallback() {
                @Override
                public IncludeTransaction include(Transaction t, boolean full) {
                    // Check to see if we can go on.
                    int currentCount = ((Integer)transactionCount.getValue()).intValue();
                    // With maxTransactionCount 2 and three eligible transactions, the first two
                    // are counted, and the third call sees 2 >= 2, returns Full and clears eof.
                    if (currentCount >= maxTransactionCount || full) {
                        eof.setValue(new Boolean(false));                    
                        return IncludeTransaction.Full;
                    }
                    
                    // Check to see that we are not sending the same items again.
                    if (anchor.isGreater(t.getPriority(), t.getObqid())) {
                        newAnchor.setLastIfGreater(t.getPriority(), t.getObqid());
                        transactionCount.setValue(new Integer(((Integer)transactionCount.getValue()).intValue() + 1));
                        
                        return IncludeTransaction.Yes;
                    }
                    return IncludeTransaction.No;
                }
            }, maxPayloadSizeInBytes);
    
            OutboundChanges outboundChanges = new OutboundChanges();
            outboundChanges.setAnchor(newAnchor);
            outboundChanges.setTransactions(transactions);
            // eof stays true unless the callback hit the count limit or the queue reported full.
            outboundChanges.setEof(((Boolean) eof.getValue()).booleanValue());
            
            return outboundChanges;
        } catch (RuntimeException e) {
            this.log.error(e, "Building outgoing sync router message", null);
            throw e;
        }
    }
    
    protected IOutboundQueue getOutboundQueue() {
        return outboundQueue;
    }
    
    protected void quarantine(String subscription, int userId, long inboundQueueId, Transaction transaction, Exception exception) {
        // Only the first fn and fv entries go into the message, and each is null when its vector
        // is null or empty.
        String firstFnColumn = transaction.getFn() != null && transaction.getFn().size() >= 1 ? (String) transaction.getFn().elementAt(0) : null;
        String firstFvColumn = transaction.getFv() != null && transaction.getFv().size() >= 1 ? (String) transaction.getFv().elementAt(0) : null;
        
        String message = 
            "A transaction on the inbound queue failed to apply 3 times and has been quarantined. [subid: " 
            + subscription 
            + ", uid: " + userId 
            + ", ibqid: " + inboundQueueId 
            + ", txntype: " + transaction.getTxntype() 
            + ", table: " + transaction.getTable() 
            + ", fn: " + firstFnColumn
            + ", fv: " + firstFvColumn + "]";
        
        // Always throws, so a quarantined entry ends applyInboundChanges with this exception.
        throw new SyncQuarantineException(message, exception);
    }
    
    /**
     * Puts the changes from the server into the inbound queue and moves the anchor on.
     */    
    public Anchor storeIncomingChanges(Subscription subscription, Anchor anchor, Vector transactions) {
        if (subscription == null) {
            throw new IllegalArgumentException("subscription");
        }
        if (anchor == null) {
            throw new IllegalArgumentException("anchor");
        }
        if (transactions == null) {
            throw new IllegalArgumentException("transactions");
        }
        
        try {
            // The returned anchor is derived from anchor.copy(), so the argument is not advanced
            // in place.
            Anchor newAnchor = anchor.copy();
            
            for (int index = 0; index < transactions.size(); index++) {
                Transaction t = (Transaction)transactions.elementAt(index);
                this.getInboundQueue().push(subscription.getId(), subscription.getUserId(), t);
                // Applied after each push, so the anchor ends at the greatest priority and id
                // among the stored transactions; an empty vector returns the unchanged copy.
                newAnchor.setLastIfGreater(t.getPriority(), t.getObqid());
            }
            
            return newAnchor;
        } catch (RuntimeException e) {
            this.log.error(e, "Handling incoming sync router message", null);
            throw e;
        }
    }
    
    /**
     * Applies the changes from the inbound queue.
     * 
     * @param iApplyInboundChangesCallback called after each change; returning true stops processing
     */
    public void applyInboundChanges(final IApplyInboundChangesCallback iApplyInboundChangesCallback) {
        // Placeholders of null and -1 remain if pop throws before its callback runs, and fail then
        // returns early because lastTransaction is null.
        final Out subId = new Out(null);
        final Out uId = new Out(new Integer(-1));
        final Out ibqId= new Out(new Long(-1));
        final Out lastTransaction = new Out(null);

        try {
            // Each true result from pop means one item was handed to the callback; false ends the
            // loop.
            while (this.getInboundQueue().pop(new IPopCallback() {                
    		      @Override
    		      public void invoke(String subscription, int userId, long inboundQueueId, Transaction transaction) {    		    	                                         
    		        // Recorded before handle runs, so an exception from the handler is attributed
    		        // to this exact queue entry and user.
    		        subId.setValue(subscription);
    		        uId.setValue(new Integer(userId));
    		        ibqId.setValue(new Long(inboundQueueId));
    		        lastTransaction.setValue(transaction);
                    
    		        getChangeHandler().handle(subscription, userId, transaction);
    		      }
            }) == true) {
                // Keep going unless the callback asks to stop.
                if (iApplyInboundChangesCallback == null || iApplyInboundChangesCallback.invoke() == false) {
                    continue;
                }
                break;
            }
        } catch (RuntimeException e) {
            // If this is the third failure, quarantine throws from inside fail, so that exception
            // propagates instead and the log call below is not reached.
            this.fail(subId.isNull() ? null : subId.getValue().toString(), (Integer) uId.getValue(), ((Long) ibqId.getValue()).longValue(), 
                    (Transaction)lastTransaction.getValue(), e);
            this.log.error(e, "Dealing with inbound queue", null);
            throw e;
        }
    }
}
