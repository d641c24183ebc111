package com.lanlevia.syncrouter;

/**
 * Default sync size limits.
 */
public class Constants
{
	/**
	 * Maximum size in bytes of a payload of transactions to send over to the data link
	 */
	public static int MaxPayloadByteCount = (int)(3.5d * 1048576d);

	private static final double mbModifier = 1048576d;
}
