package com.lanlevia.syncrouter;

/**
 * Fills the chunk's bytes and size for this offset; a size of -1 means no more data.
 */
public interface IGetChunk
{
	void get(int offset, Chunk chunk);
}
