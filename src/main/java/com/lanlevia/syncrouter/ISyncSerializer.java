package com.lanlevia.syncrouter;

/**
 * Converts a Transaction to a String and back.
 */
public interface ISyncSerializer {
	public String serialize(Transaction tran);

	public Transaction deserialize(String transaction);
}
