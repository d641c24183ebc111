/*
 * Holds inbound sync items in memory until pop applies them, all inside one storage transaction.
 * push validates each transaction and appends it. pop sorts the pending items and hands each one
 * to the callback in that order. After each item it advances the client anchor to the item's queue
 * id for its priority, and it saves the anchor once at the end. Any runtime failure inside the
 * transaction clears the whole queue before the exception is rethrown, so nothing is replayed from
 * memory. isPersistent reports false, and fail ignores its id and returns 0.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.syncrouter.Anchor;
import com.lanlevia.syncrouter.IPopCallback;
import com.lanlevia.syncrouter.ISort;
import com.lanlevia.syncrouter.InboundItem;
import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.TransactionValidator;
import com.lanlevia.syncrouter.storage.IAnchorStorage;
import com.lanlevia.syncrouter.storage.IInboundQueue;
import com.lanlevia.syncrouter.storage.ISyncStorage;

import java.util.Vector;

public class InMemoryInboundQueue implements IInboundQueue {
	/**
	 * Pending InboundItem objects. pop replaces this with the sorted result, and the transaction
	 * body drains it from the front.
	 */
	private Vector queue = new Vector();
	private final ISyncStorage database;
	private final IAnchorStorage anchorStorage;
	private final ISort sort;

	public InMemoryInboundQueue(ISyncStorage database,
			IAnchorStorage anchorStorage, ISort sort) {
		super();
		if (database == null) {
			throw new IllegalArgumentException("database");
		}
		if (anchorStorage == null) {
			throw new IllegalArgumentException("anchorStorage");
		}
		if (sort == null) {
			throw new IllegalArgumentException("sort");
		}
		this.database = database;
		this.anchorStorage = anchorStorage;
		this.sort = sort;
	}

	@Override
	public boolean pop(final IPopCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("callback");
		}
		
		if (queue.isEmpty()) {
			return false;
		}
		

		// Sorting first means the callback order follows the ISort, not the order of the push
		// calls.
		queue = sort.sort(queue);

		boolean applyResult = false;
		try {

			database.runInTransaction(new Runnable() {
				@Override
				public void run() {
					// The anchor is loaded inside the transaction, so the read, every advance and
					// the final save all belong to the same unit of work.
					final Anchor client = anchorStorage.load().getClient();

					while (!queue.isEmpty()) {
						final InboundItem item = (InboundItem) queue
								.elementAt(0);
						// The item is removed before the callback runs, so an item that fails is
						// already out of the queue; the catch below then drops the rest.
						queue.removeElementAt(0);

						callback.invoke(item.getSubscription(),
								item.getUserId(), -1, item.getTransaction());
						
						// The anchor must accept the item's queue id for its priority, otherwise a
						// SyncException aborts the transaction; for example, an item with id 5
						// fails when the anchor for that priority already stands at 7.
						if (!client.setLastIfGreater(item.getTransaction().getPriority(), item.getTransaction().getObqid())) {
							throw new SyncException("Anchor (last"+item.getTransaction().getPriority() +"="+ item.getTransaction().getObqid() + 
									") must be greater than the current Anchor ( "+
									item.getTransaction().getPriority() +"=" + client.get(item.getTransaction().getPriority()) + ")");
						}
						
						
					}
					anchorStorage.saveClientAnchor(client);
				}
			});
		} catch (RuntimeException e) {
			// Clears the items not yet reached, so a failed batch is not popped again from memory.
			queue.removeAllElements();
			throw e;
		}

		return applyResult;
	}

	@Override
	public void push(String subscriptionId, int userId, Transaction transaction) {
		if (subscriptionId == null) {
			throw new IllegalArgumentException("subscriptionId");
		}
		if (transaction == null) {
			throw new IllegalArgumentException("transaction");
		}

		TransactionValidator.validate(transaction);

		queue
				.addElement(new InboundItem(subscriptionId, userId, transaction));
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public int fail(long id) {
		return 0;	
	}

}
