/*
 * Keeps a list of filenames in SY_BLOB_CACHE_PURGE. add inserts a row, get returns every stored
 * filename in query order, and remove deletes all rows with a matching filename.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.syncrouter.FileSystemPurgeStoreData;
import com.lanlevia.syncrouter.storage.IFileSystemPurgeStore;

import java.util.Iterator;
import java.util.List;

public class SQLiteFileSystemPurgeStore implements IFileSystemPurgeStore {

	private final IDatabase database;
	
	public SQLiteFileSystemPurgeStore(IDatabase database) {
		super();
		if(database==null) {
			throw new IllegalArgumentException("database");
		}
		this.database = database;
	}
	
	
	@Override
	public void add(String filename) {
		if(filename == null || filename == "") {
			throw new IllegalArgumentException(filename);
		}
		
		FileSystemPurgeStoreData data = new FileSystemPurgeStoreData();
		data.setFilename(filename);
		database.insert(data);
	}

	@Override
	public String[] get() {
		List list = database.query(FileSystemPurgeStoreData.class, 
				"SELECT BCP_ID, BCP_FILENAME FROM SY_BLOB_CACHE_PURGE");
		// The array is sized from the query result, so each row fills one slot; an empty table
		// gives an empty array.
		String[] filenames = new String[list.size()];
			
		int i= 0;
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			filenames[i++] = ((FileSystemPurgeStoreData)iter.next()).filename;		
		}
		
		return filenames;
	}

	@Override
	public void remove(String filename) {
		if(filename == null || filename == "") {
			throw new IllegalArgumentException(filename);
		}
		
		// Deletes every row with this filename, so duplicates added earlier are removed together.
		database.execute(
				"DELETE FROM SY_BLOB_CACHE_PURGE WHERE BCP_FILENAME=?", 
				filename);
	}

}
