/*
 * Decorates another change applier so that each transaction it applies is also reported to a
 * change notifier. The constructor requires both collaborators to be non-null.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.storage.IChangeApplier;

public class NotifyingChangeApplier implements IChangeApplier
{
    private final IChangeApplier changeApplier;
    private final ChangeNotifier changeNotifier;

    public NotifyingChangeApplier(IChangeApplier changeApplier, ChangeNotifier changeNotifier)
    {
        if (changeApplier == null) throw new IllegalArgumentException("changeApplier");
        if (changeNotifier == null) throw new IllegalArgumentException("changeNotifier");
        this.changeApplier = changeApplier;
        this.changeNotifier = changeNotifier;
    }

    @Override
    public void apply(String command, int attempt, Transaction change)
    {
        this.changeApplier.apply(command, attempt, change);
        // Runs only after the wrapped apply returns normally, so a failed apply sends no
        // notification. The first field value's string form is passed as the key, with the
        // transaction's table and type.
        this.changeNotifier.notifyChange(change.getTable(), change.getFv().get(0).toString(), change.getTxntype());
    }
}
