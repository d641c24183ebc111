/*
 * Holds the sync tuning values: chunk size, maximum payload bytes and maximum transaction count.
 * They start at 4096, Constants.MaxPayloadByteCount and 20 until configure replaces all three.
 */
package com.lanlevia.syncrouter;

public class SyncSettings implements ISyncSettings {

    private int chunkSizeInBytes = 4096;
    private int maxTransactionCount = 20;
    private int maxPayloadByteCount = Constants.MaxPayloadByteCount;

    public SyncSettings() {
    }

    @Override
    public void configure(int chunkSizeInBytes, int maxPayloadByteCount, int maxTransactionCount) {
        // Chunk size is at least 4096 bytes and never above the maximum payload size
        this.chunkSizeInBytes = Math.min(Math.max(chunkSizeInBytes, 4096), Constants.MaxPayloadByteCount);
        // The chunk cap uses the constant, not this argument, and the payload limit and
        // transaction count are stored as given, even zero or negative. For example, a chunk
        // request of 1000 becomes 4096 (capped by the constant) while a payload argument of 500 is
        // kept as 500.
        this.maxPayloadByteCount = maxPayloadByteCount;
        this.maxTransactionCount = maxTransactionCount;
    }

    @Override
    public int getChunkSizeInBytes() {
        return chunkSizeInBytes;
    }

    @Override
    public int getMaxPayloadByteCount() {
        return maxPayloadByteCount;
    }

    @Override
    public int getMaxTransactionCount() {
        return maxTransactionCount;
    }
}
