/*
 * Fills the type-keyed table once in the constructor, and only after all three collaborators are
 * known to be non-null. The lookup in handle runs before the try block. A null transaction or an
 * unregistered type therefore fails at once, and the resolver never sees that failure.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.Transaction;

import java.util.Hashtable;

// Dispatches each transaction to the applier registered for its type. When applying fails,
// the resolver decides whether the failure is ignored, retried once or rethrown.
public class ChangeHandler implements IChangeHandler {
    /**
     * Raw Hashtable from type string to applier. BLOBCHUNK and BLOBCHECK share the blob applier,
     * and DELETE, INSERT and UPDATE share the general applier.
     */
    private final Hashtable applier;
    private final IChangeApplierFailedResolver resolver;

    public ChangeHandler(IChangeApplierFailedResolver resolver, IChangeApplier changeApplier, IBlobChangeApplier blobChangeApplier) {
        this.applier = new Hashtable();

        if (changeApplier == null)
            throw new IllegalArgumentException("changeApplier");

        if (blobChangeApplier == null)
            throw new IllegalArgumentException("blobChangeApplier");

        if (resolver == null)
            throw new IllegalArgumentException("changeApplierFailedResolver");

        this.resolver = resolver;

        this.applier.put("BLOBCHUNK", blobChangeApplier);
        this.applier.put("BLOBCHECK", blobChangeApplier);
        this.applier.put("DELETE", changeApplier);
        this.applier.put("INSERT", changeApplier);
        this.applier.put("UPDATE", changeApplier);
    }

    private IChangeApplier get(Transaction t) {
        if (t == null)
            throw new IllegalArgumentException("t");

        if (!this.applier.containsKey(t.getTxntype()))
            throw new SyncException("Unable to get ChangeApplier for TransactionType: " + t.getTxntype());

        // The cast holds because both registered values are IChangeApplier instances;
        // IBlobChangeApplier extends it.
        return (IChangeApplier) this.applier.get(t.getTxntype());
    }

    public void handle(String subscriptionid, int node, Transaction t) {
        IChangeApplier ca = this.get(t);

        try {
            ca.apply(subscriptionid, node, t);
        } catch (RuntimeException ex) {
            // Only RuntimeExceptions reach the resolver, which gets the original exception and the
            // same arguments. A null answer is treated as an error.
            ResolutionResult result = this.resolver.resolve(ex, subscriptionid, node, t);
            if (result == null)
                throw new IllegalArgumentException();
            switch (result) {
                case Ignore:
                    break;
                case Retry:
                    // Retry calls apply exactly once more. If this second call throws, the
                    // exception leaves handle directly and the resolver is not asked again.
                    ca.apply(subscriptionid, node, t);
                    break;
                case Throw:
                    // Rethrows the original exception object, not a wrapper, so callers see the
                    // applier's own failure.
                    throw ex;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
}
