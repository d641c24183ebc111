/*
 * Codes used as anchor type values: "C" for client and "S" for server.
 */
package com.lanlevia.syncrouter;

public class AnchorType
{
	public static String Client = "C";
	public static String Server = "S";
}
