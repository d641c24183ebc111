package com.lanlevia.syncrouter;

/**
 * Decides per transaction whether to include it, given whether the batch is full.
 */
public interface IIncludeTransactionCallback
{
	IncludeTransaction include(Transaction transaction, boolean batchFull);
}
