package com.lanlevia.syncrouter;

/**
 * Called per transaction with its subscription ID, user ID and chunk number.
 */
public interface IPopCallback
{
	void invoke(String subId, int userId, long chunk, Transaction tran);
}
