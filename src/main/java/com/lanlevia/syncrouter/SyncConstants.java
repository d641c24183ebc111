/*
 * Default limits for batch transaction count, payload size and chunk size.
 */
package com.lanlevia.syncrouter;

public class SyncConstants {
    public static final int MaxTransactionCount = 50;
    public static final int MaxPayloadSizeInBytes = 200 * 1024;
    public static final int ChunkSizeInBytes = 8196;
}
