/*
 * Lets ChangeHandler choose whether a failed apply is ignored, retried once or rethrown.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Transaction;

public interface IChangeApplierFailedResolver {
    ResolutionResult resolve(RuntimeException ex, String subscriptionid, int node, Transaction t);
}
