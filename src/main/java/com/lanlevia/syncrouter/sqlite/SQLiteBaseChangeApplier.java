/*
 * Applies one synced Transaction to the local database. It runs the SQL that TransactionSqlBuilder
 * builds, with parameters taken from the transaction's field values. Database errors whose message
 * names a missing column or table become schema exceptions for that table; every other runtime
 * error is rethrown unchanged. getParameters is protected so subclasses can bind parameters for
 * transactions they build themselves.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.syncrouter.SyncTableColumnSchemaException;
import com.lanlevia.syncrouter.SyncTableSchemaException;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.storage.IChangeApplier;
import com.lanlevia.syncrouter.storage.ISyncStorage;
import com.lanlevia.syncrouter.storage.TransactionSqlBuilder;

/**
 * Simple sqlite change applier
 */
public class SQLiteBaseChangeApplier implements IChangeApplier {

	protected final ISyncStorage database;
	protected final TransactionSqlBuilder sqlBuilder;
	
	public SQLiteBaseChangeApplier(ISyncStorage database, TransactionSqlBuilder sqlBuilder) {
		super();
		
		if(database==null) {
			throw new IllegalArgumentException("database");
		}
		if(sqlBuilder==null) {
			throw new IllegalArgumentException("sqlBuilder");
		}
		
		this.database = database;
		this.sqlBuilder = sqlBuilder;
	}
	
	/**
	 * Either returns false or throws. A message containing " has no column named " or "no such
	 * column" becomes a SyncTableColumnSchemaException, with the text from the last space as the
	 * column; for example, "no such column: price" gives " price", leading space included. A
	 * message containing "no such table" becomes a SyncTableSchemaException.
	 */
	private boolean isSchemaException(Transaction txn, RuntimeException e) {
		String message = e.getMessage(); 
		if(message==null || message.length()==0) {
			return false;
		}
		
		if(message.indexOf(" has no column named ")> -1 || message.indexOf("no such column")> -1) {
			
			int pos = message.lastIndexOf(' ');
			String column = message.substring(pos);
			
			throw new SyncTableColumnSchemaException(txn.getTable(), column, e);
		}
		
		if(message.indexOf("no such table")> -1) {
			throw new SyncTableSchemaException(txn.getTable(), e);
		}
		
		return false;
	}
	
	@Override
	public void apply(String subscription, int userId, Transaction transaction) {
		if(subscription==null) {
			throw new IllegalArgumentException("subscriptionId");
		}
		if(transaction==null) {
			throw new IllegalArgumentException("transaction");
		}
		
		try {
			database.execute(
					this.sqlBuilder.buildSql(transaction),
					this.getParameters(transaction));
		} catch (RuntimeException e) {
			// isSchemaException never returns true, so an exception here always propagates, either
			// as the original or as a schema exception.
			if(!this.isSchemaException(transaction, e)) {
				throw e;
			}
		}
		
	}

	protected Object[] getParameters(Transaction txn) {
		// Any value whose toString is exactly "NULL" is replaced in place with a real null. This
		// changes the transaction's own field-value Vector.
		for (int i = 0;	i < txn.getFv().size(); i++) {
			if (!(txn.getFv().elementAt(i) == null)) {
				if (txn.getFv().elementAt(i).toString().equals("NULL")) {
					txn.getFv().setElementAt(null, i);
				}
			}
		}
		// For UPDATE, the first field value moves to the last parameter and the others shift down
		// one place, each stringified with String.valueOf; for example, field values [id, a, b]
		// give parameters [a, b, id].
		if (txn.getTxntype().equalsIgnoreCase("UPDATE")) {
			Object[] params = new Object[txn.getFv().size()];
			for (int j = 0; j < params.length - 1; j++) {
				if (txn.getFv().elementAt(j+1) == null) {
					params[j] = null;
				} else {
					params[j] = String.valueOf(txn.getFv().elementAt(j+1));
				}
			}
			
			if (txn.getFv().elementAt(0) == null) {
				params[params.length - 1] = null;
			} else {
				params[params.length - 1] = String.valueOf(txn.getFv().elementAt(0));
			}
			return params;
		} else {
			// Other transaction types pass the values through unconverted and in their own order.
			Object[] params = new Object[txn.getFv().size()];
			txn.getFv().copyInto(params);
			return params;
		}
	}
}
