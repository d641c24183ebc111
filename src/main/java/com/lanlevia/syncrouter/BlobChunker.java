package com.lanlevia.syncrouter;

import app.settings.Sha256Hasher;
import app.settings.Sha256Factory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content chunker that cuts up a file or stream into packets which
 * match a given chunk size.
 */

public class BlobChunker implements IBlobChunker
{
	/**
	 * A new digest is made for each chunk() call, so concurrent calls do not share hash state.
	 */
	final private Sha256Factory _sha256Factory;
	
	public BlobChunker(Sha256Factory sha256Factory)
	{
		_sha256Factory = sha256Factory;
	}
	
	/**
	 * Cuts the file up into packets of ChunkSize bytes
	 * Fires an event for each packet.
	 * Returns a complete SHA-256 of the incoming file.
	 * 
	 * @param stream An offline copy of the blob that needs to be chunked and hashed.
	 */
	public String chunk(final InputStream stream, IChunkCallback callback)
	{
		IGetChunk getChunk = new IGetChunk()
		{

			public void get(int offset, Chunk chunk)
			{
				try
				{
					// A short fill means the stream has ended, and -1 means nothing was left to
					// read.
					chunk.setSize(fillBuffer(stream, chunk.getBytes()));
				}
				catch (IOException e)
				{
					throw new BlobChunkerException(e);
				}
			}
		};

		return chunk(getChunk, callback);
	}
	
	/**
	 * Two buffers alternate, and a full chunk is hashed one pass later. This means the final
	 * chunk, whether short or full, is fed to digest() on return. For 10000 bytes the reads are
	 * 4096, 4096 and 1808. The first two are hashed in later passes, and the 1808 is hashed at
	 * return.
	 */
	public String chunk(IGetChunk getChunk, IChunkCallback callback)
	{
		Sha256Hasher sha256Digest = _sha256Factory.newInstance();
		Chunk chunk01 = new Chunk();
		chunk01.setBytes(new byte[getChunkSizeInBytes()]);
		Chunk chunk02 = new Chunk();
		chunk02.setBytes(new byte[getChunkSizeInBytes()]);
		Chunk swap;
		
		Chunk chunkData = chunk01;
		Chunk prevData = chunk02;
		
		int offset = 0;
		do
		{
			// Implementations must set size to -1 when no data is left.
			getChunk.get(offset, chunkData);

			chunkData.setOffset(offset);
			offset = offset + chunkData.getSize();

			if (chunkData.getSize() != -1)
			{
				// The same two Chunk objects are reused. A callback must not change the bytes,
				// since they are hashed on the next pass. It must also copy them to keep them,
				// because the buffer is refilled two reads later.
				callback.chunk(chunkData);

				// Hash the previous chunk only when it was full
				if (prevData.getSize() == getChunkSizeInBytes())
					sha256Digest.update(prevData.getBytes(), 0, prevData.getSize());

				// A short chunk is the last one; it is added to the hash on return
				if (chunkData.getSize() < getChunkSizeInBytes())
				{
					break;
				}
				
				// Swap buffers for the next read
				swap = prevData;
				prevData = chunkData;
				chunkData = swap;
			}
			else
			{
				// The stream ended exactly on a chunk boundary, or was empty. The previous full
				// chunk, which is not yet hashed, becomes the final one. An empty stream hashes
				// zero bytes.
				chunkData = prevData;
				break;
			}
		}
		while (true);

		return sha256Digest.hashRange(chunkData.getBytes(), 0, chunkData.getSize());
	}

	/**
	 * Reads until the buffer is full or the stream ends. It returns -1 only when no byte was read,
	 * so a short count always means end of stream.
	 */
	private int fillBuffer(InputStream stream, byte[] buffer) throws IOException
	{
		final int expected = buffer.length;
		for (int offset = 0; offset < expected;)
		{
			final int read = stream.read(buffer, offset, expected - offset);
			if (read == -1) return offset == 0 ? -1 : offset;
			offset += read;
		}

		return expected;
	}

	public int getChunkSizeInBytes()
	{
		return Blob.ChunkSize;
	}
}
