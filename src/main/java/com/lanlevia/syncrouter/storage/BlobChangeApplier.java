/*
 * Sends a blob transaction to the blob cache according to its type string. Chunks are stored, and
 * a check must pass or a SyncException is raised.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.Transaction;

public class BlobChangeApplier implements IBlobChangeApplier {
    private IBlobCache cache;

    public BlobChangeApplier(IBlobCache cache) {
        this.cache = cache;
    }

    public void apply(String subscriptionid, int node, Transaction t) {
        if (t.getTxntype().equals("BLOBCHUNK")) this.cache.addChunk(subscriptionid, node, t);
        else if (t.getTxntype().equals("BLOBCHECK")) {
            // A false result from check becomes an exception, so when this runs under
            // ChangeHandler its resolver can ignore, retry or rethrow it.
            if (!this.cache.check(subscriptionid, node, t))
                throw new SyncException("Checksum failed for transaction " + t.getTxnguid());
        } else
            throw new SyncException("Invalid Transaction Type " + t.getTxntype());
    }
}
