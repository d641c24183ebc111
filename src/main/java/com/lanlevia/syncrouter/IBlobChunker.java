package com.lanlevia.syncrouter;

import java.io.InputStream;

public interface IBlobChunker
{
	/**
	 * Cuts the file up into packets of ChunkSize bytes
	 * Fires an event for each packet.
	 * Returns a complete SHA-256 of the incoming file.
	 * 
	 * @param incomingFileStream An offline copy of the blob that needs to be chunked and hashed.
	 */
	String chunk(InputStream incomingFileStream, IChunkCallback callback);
	
	/**
	 * Lets the caller supply the chunk data. The source must report the end by setting the chunk
	 * size to -1.
	 */
	String chunk(IGetChunk getChunk, IChunkCallback callback);
	
	int getChunkSizeInBytes();
}
