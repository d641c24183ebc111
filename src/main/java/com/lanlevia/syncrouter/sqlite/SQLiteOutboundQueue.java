/*
 * Stores serialized transactions in SY_OUTBOUND_QUEUE and reads them back per subscription.
 * saveTransaction validates the transaction, fills in a missing txnguid and inserts it into the
 * global queue under user id 0. loadTransactions selects rows for the subscription's user or for
 * user 0 whose id is past the anchor's last value for their priority. It deserializes them in
 * priority order, then id order, and lets a callback include, skip or stop on each one.
 * purgeTransactions deletes the rows below the anchor for each priority.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.syncrouter.Anchor;
import com.lanlevia.syncrouter.IIncludeTransactionCallback;
import com.lanlevia.syncrouter.ISyncSerializer;
import com.lanlevia.syncrouter.IUniqueIdentifier;
import com.lanlevia.syncrouter.IncludeTransaction;
import com.lanlevia.syncrouter.OutboundQueue;
import com.lanlevia.syncrouter.Subscription;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.TransactionValidator;
import com.lanlevia.syncrouter.storage.IOutboundQueue;
import com.lanlevia.syncrouter.storage.ISyncStorage;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Read transactions from sqlite outbound queue
 */
public class SQLiteOutboundQueue implements IOutboundQueue {

	private final ISyncStorage database;
	private final ISyncSerializer serializer;
	private final IUniqueIdentifier uniqueIdentifer;
	
		
	public SQLiteOutboundQueue(ISyncStorage database,
			ISyncSerializer serializer,  IUniqueIdentifier uniqueIdentifer) {
		super();
		
		if (database == null) {
			throw new IllegalArgumentException("database");
		}
		if (serializer == null) {
			throw new IllegalArgumentException("serializer");
		}
		if (uniqueIdentifer == null) {
			throw new IllegalArgumentException("uniqueIdentifer");
		}
		
		this.database = database;
		this.serializer = serializer;
		this.uniqueIdentifer  = uniqueIdentifer;
		
	}

	@Override
	public Vector loadTransactions(Subscription subscription, Anchor anchor,
			int batchSize, IIncludeTransactionCallback shouldIncludeTransaction, int maxContentSize) {
		if(subscription==null) {
			throw new IllegalArgumentException("subscription");
		}
		if(anchor==null) {
			throw new IllegalArgumentException("anchor");
		}
		if(shouldIncludeTransaction==null) {
			throw new IllegalArgumentException("shouldIncludeTransaction");
		}
		
		// Anchor values last1, last2 and last3 act as per-priority marks; a priority-2 row is
		// returned only when its id exceeds last2. The LIMIT is one more than the batch size, so
		// batchSize 50 asks for at most 51 rows.
		Vector queue = database.getOutboundQueue(
                "SELECT OBQ_ID, OBQ_USR_ID, OBQ_PRIORITY, OBQ_CONTENT FROM SY_OUTBOUND_QUEUE WHERE " +
                        "(OBQ_USR_ID = ? OR OBQ_USR_ID = 0) AND "+
                        "((OBQ_PRIORITY = 1 AND OBQ_ID>?) OR "+
                        "(OBQ_PRIORITY = 2 AND OBQ_ID>?) OR "+
                        "(OBQ_PRIORITY = 3 AND OBQ_ID>?)) "+
                        "ORDER BY OBQ_PRIORITY ASC, OBQ_ID ASC LIMIT " + (batchSize + 1),
                new Object[]{
                        new Integer(subscription.getUserId()),
                        new Long(anchor.getLast1()),
                        new Long(anchor.getLast2()),
                        new Long(anchor.getLast3())});
												
		boolean limitReached = false;
		Vector transactions = new Vector();
		int currentSize = 0;
		for (int i = 0; i < queue.size(); i++) {
			OutboundQueue queueItem = (OutboundQueue)queue.elementAt(i);

			// The queue id and priority are copied onto the transaction so that callers can
			// advance an anchor from them.
			Transaction transaction = serializer.deserialize(queueItem
					.getContent());
			transaction.setObqid(queueItem.getId());
			transaction.setPriority(queueItem.getPriority());
			
			// A negative maxContentSize turns the size check off. Otherwise the running total
			// counts the UTF-8 bytes of each row's content, the current row included; for example,
			// with a limit of 1000 and rows of 600 and 500 bytes, the second row sets the flag
			// (1100 > 1000).
			if(maxContentSize>-1) {
				int transactionSize = queueItem.getContent().getBytes(StandardCharsets.UTF_8).length;
				
				currentSize += transactionSize;
				
				limitReached = (currentSize>maxContentSize);
			}
			
			// The limit flag is passed only once at least one transaction has been collected, so
			// an oversized first row is not flagged.
			IncludeTransaction include = shouldIncludeTransaction.include(transaction, limitReached && transactions.size()>0);
			

			// Full stops the scan without adding this row, No skips it, and any other value adds
			// it.
			if(include==IncludeTransaction.Full) {
				break;
			}
			
			if(include != IncludeTransaction.No) {
				transactions.addElement(transaction);
			}
		}
		
		return transactions;
	}

	@Override
	public void purgeTransactions(Subscription subscription, Anchor anchor) {
		
		// The comparison is strict less-than, so the row whose id equals the anchor value survives
		// the purge.
		database.execute("DELETE FROM SY_OUTBOUND_QUEUE WHERE (OBQ_USR_ID = ? OR OBQ_USR_ID = 0) AND " +
                "((OBQ_PRIORITY = 1 AND OBQ_ID<?) OR "+
                "(OBQ_PRIORITY = 2 AND OBQ_ID<?) OR "+
                "(OBQ_PRIORITY = 3 AND OBQ_ID<?)) ",
                new Object[]{new Integer(subscription.getUserId()),
                new Long(anchor.getLast1()),
                new Long(anchor.getLast2()),
                new Long(anchor.getLast3())});
	}

	@Override
	public long saveTransaction(Transaction transaction) {

		TransactionValidator.validate(transaction);
		
		OutboundQueue queue = new OutboundQueue();
		queue.setPriority(transaction.getPriority());
		// A null or empty txnguid is replaced before serializing. The stored content therefore
		// carries the id, and the caller's Transaction is changed as well.
		if(transaction.getTxnguid()==null || transaction.getTxnguid().length()==0) {
			transaction.setTxnguid(uniqueIdentifer.getUniqueIdentifier());
		}
		queue.setUserId(0); // Global queue
		queue.setContent(serializer.serialize(transaction));
		
		return database.insertOutbound(queue);
	}

}
