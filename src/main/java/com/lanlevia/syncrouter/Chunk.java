/*
 * Reusable buffer for one piece of a blob. It holds the byte array, how many of its bytes are
 * filled, and where the piece starts in the whole stream; BlobChunker uses a size of -1 to mark
 * end of input.
 */
package com.lanlevia.syncrouter;

public class Chunk
{
	private byte[] bytes;
	private int size;
	private int offset;

	public byte[] getBytes()
	{
		return bytes;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getSize()
	{
		return size;
	}
	
	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public void setSize(int size)
	{
		this.size = size;
	}
}
