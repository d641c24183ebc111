/*
 * Resolver that always answers Throw, so ChangeHandler rethrows every apply failure without
 * retrying.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Transaction;

public class RethrowChangeApplierFailResolver implements
        IChangeApplierFailedResolver {
    public ResolutionResult resolve(RuntimeException ex, String subscriptionid, int node, Transaction t) {
        return ResolutionResult.Throw;
    }
}
