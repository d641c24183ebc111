package com.lanlevia.syncrouter;

import com.lanlevia.syncrouter.storage.IBlobCache;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The sync client class that handles upload and download of data.
 * 
 * <p><b>Please Note:</b> A user should call {@link #setUserId(int)} before calling {@link #sync(Runnable, SyncDirection)}.</p>
 *
 */
public class SyncClient implements ISyncClient {
	
	/**
	 * Fetches the next batch of changes from the endpoint in the background.
	 */
    private class OutRequest implements Callable<OutResponse> {       
        private Subscription subscription;
        private Anchor anchor;
    
        public OutRequest(Subscription subscription, Anchor anchor) {
            this.subscription = subscription;
            this.anchor = anchor;
        }
        
        @Override
        public OutResponse call() throws Exception {
            // Runs on the download executor, so the next batch is fetched while the current one is
            // stored and applied.
            return SyncClient.this.endpoint.out(subscription, anchor);
        }
    }
    private static final int PENDING_FAIL_COUNT = 1;   
    private final ISyncEndpoint endpoint;
    private final IBlobCache cache;
    private final ClientRouter router;
    
    /**
     * Set only through tryMarkAsRunning, which is synchronized, so a second sync cannot start
     * while one is in progress.
     */
    private boolean running;
    
    private final ISubscriptionStore subscriptionStore;
    
    private final ISyncSettings syncSettings;
    /**
     * Stays 0 until setUserId is called. sync looks up the subscription for this value.
     */
    private int userId;
    
    /**
     * Creates the sync client.
     * 
     * <p>Use this constructor to create a sync client and call setUserId(int) before calling sync().
     * 
     * <pre>
     * SyncClient syncClient = new SyncClient(...parameters...);
     * syncClient.setUserId(100) // The current user is 100. Get it from somewhere
     * syncClient.sync(...);
     * </pre>
     * </p>
     * 
     * @param clientRouter The sync router object for this client
     * @param syncEndpoint The sync transmission to the server
     * @param subscriptionStore The storage for client subscription data
     * @param applicationCache The local disk cache to link to the sync
     * @param syncSettings The sync settings
     */
    public SyncClient(ClientRouter clientRouter, ISyncEndpoint syncEndpoint, ISubscriptionStore subscriptionStore, 
            IBlobCache applicationCache,
            ISyncSettings syncSettings) {
        if (clientRouter == null) {
            throw new IllegalArgumentException("router");
        }
        if (syncEndpoint == null) {
            throw new IllegalArgumentException("endpoint");
        }
        if (subscriptionStore == null) {
            throw new IllegalArgumentException("subscriptionStore");
        }
        if (applicationCache == null) {
            throw new IllegalArgumentException("cache");
        }
        if (syncSettings == null) {
            throw new IllegalArgumentException("syncSettings");
        }
        
        this.router = clientRouter;
        this.endpoint = syncEndpoint;
        this.subscriptionStore = subscriptionStore;
        this.cache = applicationCache;
        this.syncSettings = syncSettings;
    }    
    
    /**
     * 
     * @param subscription Subscription table
     * @param reportProgress Sync progress object
     */
    private void download(Subscription subscription, Runnable reportProgress) { 
        // A single thread means at most one prefetch is in flight at a time.
        ExecutorService queue = Executors.newSingleThreadExecutor();         
        
        try {
        Anchor currentAnchor = this.router.getClientAnchor();
        Future<OutResponse> future = null;
        Vector<Transaction> transactions = null;
        boolean eof = false;
        
        // The first batch is fetched synchronously; later batches are prefetched.
        OutResponse outResponse = this.endpoint.out(subscription, currentAnchor);
        transactions = outResponse.txns;
        eof = outResponse.eof;
        
        // Runs while the server has more batches or the last batch still needs storing. The final
        // batch (eof true) is processed once, and then transactions is cleared.
        while((eof == false) || (this.hasTransactions(transactions))) {
        	// Check that there is something to process
        	if (!this.hasTransactions(transactions) && !eof) {
        	    // Something has caused the sync to back off.
        		throw new SyncSuspendedException("Sync back off");
        	}
        	
        	// Create the thread to get the next lot of transactions while storing the current batch.
            Anchor nextAnchor = null;
            
        	// The next anchor is the current one advanced past every transaction in this batch.
        	// That is the same result storeIncomingChanges returns, so the prefetch can start
        	// before the batch is stored.
        	if (eof == false) { 
        	    nextAnchor = currentAnchor.copy();
        	    for (Transaction transaction : transactions) {
                    nextAnchor.setLastIfGreater(transaction.getPriority(), transaction.getObqid());
                }
        	    
        		future = queue.submit(new OutRequest(subscription, nextAnchor));        	
        	}
        	
            // Put the changes into the inbound queue.
            this.router.storeIncomingChanges(subscription, currentAnchor, transactions);
            
            // Apply the stored changes.
            this.router.applyInboundChanges();
            
            // The cache is purged after each batch is applied, not only at the end.
            this.cache.purge();     
            
            if (reportProgress != null) {
                reportProgress.run();                
            }
            
            // Setup for the next iteration
            if (eof == true) {
                // Clearing the batch while eof is true ends the loop at the next check.
                transactions = null;
            } else {
	            try {
	                OutResponse nextOutResponse = future.get();
	                eof = nextOutResponse.eof;
                    transactions = nextOutResponse.txns;
	            } catch (InterruptedException e) {
	                Thread.currentThread().interrupt();
	                throw new RuntimeException(e);
	            } catch (ExecutionException e) {
	                throw (RuntimeException)e.getCause();
	            }
            }
            // Null after the final batch, which is harmless because the loop then exits.
            currentAnchor = nextAnchor;
        }
        
        } finally {
            queue.shutdown();
        }
    }
    
    /**
     * Checks whether the batch has any transactions
     * 
     * @param transactions
     * @return boolean a flag having value of true if there are transactions
     */
    private boolean hasTransactions(Vector transactions) {
        // A null batch counts as empty.
        if (transactions != null) {
            return !transactions.isEmpty();
        }         
        return false;
    }
    
    /**
     * Marks this client as running if it is not already.
     * 
     * @return boolean
     */
    private synchronized boolean tryMarkAsRunning() {
    	// We are already running, return false
    	if (running == true) {
    		return false;
    	}
    	
    	// Record that we are running
    	running = true;
    	
    	// Return true since we were not running before
    	return true;
    }
    
    /**
     * 
     * @param subscription Subscription obj
     * @param reportProgress Sync progress object
     */
    private void upload(Subscription subscription, Runnable reportProgress) {
        // Loops until the router reports the end of the outbound changes. Empty batches that are
        // not final are skipped without a server call.
        boolean complete = false;
           
        while (complete == false) {
            OutboundChanges changes = this.router.getOutboundChanges(subscription, 
                    syncSettings.getMaxTransactionCount());
            
            
            if (changes.getTransactions().size() > 0) {
                this.endpoint.in(subscription, changes.getTransactions());
                // The anchor is saved and outbound rows are purged only after in() returns, so a
                // failed send leaves them queued for the next sync.
                this.router.saveServerAnchor(changes.getAnchor());
                this.router.purgeOutboundChanges(subscription, changes.getAnchor());
            }
            
            complete = changes.isEof();
            
            if (reportProgress != null) {
                reportProgress.run();                
            }
        }
    }

    @Override
    public int getUserId() {
        return this.userId;
    }

    @Override
    public void saveChanges(Transaction changeTransaction) {
        this.router.storeOutgoingChange(changeTransaction);
    }
    
    @Override
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean sync(Runnable reportProgress) {
        return this.sync(reportProgress, SyncDirection.Both);
    }
    
    /**
     * @param reportProgress Sync progress object
     * @return boolean Completion status of Sync job
     */
    @Override
    public boolean sync(Runnable reportProgress, SyncDirection direction) {
    	// Returns false at once if another sync holds the running flag.
    	if (this.tryMarkAsRunning() == false) {
    		return false;
    	}
        
        try { 
            synchronized (this) {
                if (reportProgress != null) {
                    reportProgress.run();                
                }
                
                // Uses the id from setUserId, which must be called first.
                Subscription subscription = this.subscriptionStore.get(this.getUserId());
                
                // Try to upload
                if (direction != SyncDirection.Down) {
                    // Upload runs before download, so local changes reach the server before its
                    // changes are applied locally.
                    this.upload(subscription, reportProgress);
                }

                // Try to download
                if (direction != SyncDirection.Up) {
                    this.download(subscription, reportProgress);
                }
            }
        } finally {
        	// Cleared in finally so that an exception cannot leave the client marked as running.
        	this.running = false;
        }
        
        return true;
    }
}
