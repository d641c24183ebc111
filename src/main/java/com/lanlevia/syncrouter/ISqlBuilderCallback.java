package com.lanlevia.syncrouter;

/**
 * Produces SQL text for one transaction.
 */
public interface ISqlBuilderCallback
{
	String buildSql(Transaction tran);
}
