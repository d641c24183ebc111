package com.lanlevia.syncrouter;

/**
 * Sync limits for chunk size, payload bytes and transaction count, all set together by configure.
 */
public interface ISyncSettings
{
	void configure(int chunkSizeInBytes, int maxPayloadByteCount, int maxTransactionCount);

	int getChunkSizeInBytes();

	int getMaxPayloadByteCount();

	int getMaxTransactionCount();
}
