/*
 * Defines the transaction type codes and a shared vector of them that TransactionValidator checks
 * a transaction's type against.
 */
package com.lanlevia.syncrouter;

import java.util.Vector;

public class TransactionType {
	public static final String BlobChecksum = "BLOBCHECK";
	public static final String BlobChunk = "BLOBCHUNK";
	public static final String Delete = "DELETE";
	public static final String Insert = "INSERT";
	public static final String Update = "UPDATE";
	private static final Vector types = new Vector();

	static {
		types.addElement(BlobChunk);
		types.addElement(BlobChecksum);
		types.addElement(Insert);
		types.addElement(Update);
		types.addElement(Delete);
	}

	public static Vector getTypes() {

		// Returns the shared static vector itself, so any change a caller makes affects every
		// later validation.
		return types;
	}
}
