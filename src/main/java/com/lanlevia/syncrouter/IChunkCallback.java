package com.lanlevia.syncrouter;

/**
 * Receives each blob chunk; BlobChunker reuses the buffer, so copy any bytes needed later.
 */
public interface IChunkCallback
{
	void chunk(Chunk chunk);
}
