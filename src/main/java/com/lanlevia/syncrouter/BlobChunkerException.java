/*
 * Unchecked exception built from another exception's message, thrown when reading a blob stream
 * fails.
 */
package com.lanlevia.syncrouter;

public class BlobChunkerException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public BlobChunkerException(Exception e)
	{
		super(e.getMessage());
	}
}
