/*
 * Extends the base applier with blob handling after the row SQL has run. A DELETE removes the
 * row's stored blob when the database also implements ISyncBlobStorage. Otherwise, each field
 * holding Blob.Marker or Blob.TextMarker is filled from the blob cache: binary markers stream into
 * blob storage when it exists, and the rest are written by a one-column UPDATE. The cached entry
 * for the transaction is then removed. Throughout, the first field value serves as the row key.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.syncrouter.Blob;
import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.storage.IBlobCache;
import com.lanlevia.syncrouter.storage.ISyncBlobStorage;
import com.lanlevia.syncrouter.storage.ISyncStorage;
import com.lanlevia.syncrouter.storage.TransactionSqlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Apply transaction
 */
public class SQLiteChangeApplier extends SQLiteBaseChangeApplier {


	private final ISyncBlobStorage blobStorage;
	private IBlobCache blobCache;
	
	public SQLiteChangeApplier(ISyncStorage database, TransactionSqlBuilder sqlBuilder, IBlobCache blobCache) {
		super(database, sqlBuilder);
		
		if(blobCache==null) {
			throw new IllegalArgumentException("blobCache");
		}
		
		this.blobCache = blobCache;
		
		// Null when the database does not implement ISyncBlobStorage; that turns off both the blob
		// delete and the streaming path.
		blobStorage = (database  instanceof ISyncBlobStorage) ?(ISyncBlobStorage)database:null;
	}
	
	@Override
	public void apply(String subscription, int userId, Transaction transaction) {
		
		super.apply(subscription, userId, transaction);
		
		if(transaction.getTxntype().equals("DELETE") && blobStorage != null) {
			
			blobStorage.deleteBlob(
					transaction.getTable(), 
					transaction.getFv().elementAt(0));
		} else if(transaction.getFv().contains(Blob.Marker) || transaction.getFv().contains(Blob.TextMarker)) {
			for(int i=0;i<transaction.getFv().size(); i++) {
				Object field = transaction.getFv().elementAt(i);
				if(field!=null &&
						(field.equals(Blob.Marker) || field.equals(Blob.TextMarker))) {
					
					if(field.equals(Blob.Marker) && blobStorage != null) {
						InputStream stream = null;
						try {
							// The cache is looked up by subscription, user, transaction and column
							// name. The finally block closes the stream even when saveBlob throws.
							stream = blobCache.getBlobStream(subscription, userId, transaction, transaction.getFn().elementAt(i).toString());
							try {
								blobStorage.saveBlob(
										transaction.getTable(), 
										transaction.getFv().elementAt(0), 
										transaction.getFn().elementAt(i).toString(), 
										stream);
							} finally {
								if(stream!=null) {
									stream.close();
								}
							}
						} catch (IOException e) {
							// An IOException from the cache, the save or the close is rethrown as
							// a SyncException carrying only its message.
							throw new SyncException("IOException when saving blob: " + e.getMessage());
						} 
					} else {
						// Reached for every text marker, and for binary markers when there is no
						// blob storage.
						String columnName = (String)transaction.getFn().elementAt(i);
						
						// build an UPDATE that sets this single column
						Transaction txn = new Transaction();
						txn.setTxntype("UPDATE");
						txn.setTable(transaction.getTable());
						txn.setPriority(transaction.getPriority());
						txn.setFn(new Vector());
						txn.getFn().addElement(transaction.getFn().elementAt(0));
						txn.getFn().addElement(columnName);
						txn.setFv(new Vector());
						txn.getFv().addElement(transaction.getFv().elementAt(0));
						// The marker is only a placeholder value. getParameters turns field values
						// [key, marker] into parameters [marker, key], so index 0 is the column
						// value replaced below.
						txn.getFv().addElement(Blob.Marker);
						
						byte[] bytes = blobCache.getBlobBytes(subscription, userId, transaction, columnName);

						String sql = this.sqlBuilder.buildSql(txn);
						Object[] parameters = this.getParameters(txn);
						
						// Binary markers bind the raw bytes.
						if(field.equals(Blob.Marker)) {
							parameters[0] = bytes;	
						} else {
							try {
								// Text blobs are decoded as UTF-16LE; null bytes write SQL NULL.
								parameters[0] = (bytes==null) ?null:new String(bytes, "UTF-16LE");
							} catch (UnsupportedEncodingException e) {
								throw new SyncException(e);
							}
						} 
						
						database.execute(sql, parameters);
					} 
				}
			}
			
			// Runs only on the marker path, after every marked column has been written.
			try {
				blobCache.remove(subscription, userId, transaction);
			} catch (Exception e) {
				// failures to remove the cached blob are ignored
			}
		}
	}

}
