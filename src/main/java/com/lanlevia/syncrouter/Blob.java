package com.lanlevia.syncrouter;

/**
 * Shared constants for moving blob data in chunks.
 */
public final class Blob
{

	/**
	 * Max size of the blob data transferred in one chunk.
	 */
	public static final int ChunkSize = 4096;

	/**
	 * Marker value used to indicate that a value holds a blob.
	 */
	public static String Marker = "$BLOB$MARKER$";

	/**
	 * Marker value used for blobs that are referred to as text.
	 */
	public static String TextMarker = "$BLOB$TEXTMARKER$";
}
