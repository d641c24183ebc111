package com.lanlevia.syncrouter;

/**
 * Sync error log, with an optional message and arguments.
 */
public interface ISyncLog
{
	void error(Exception ex);

	void error(Exception ex, String message, Object[] args);
}
