/*
 * Treats a throwable as a network failure when it is a socket timeout, a failed connection or an
 * unresolved host; subclasses match too, and null gives false.
 */
package com.lanlevia.core;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkErrors
{
	public static boolean isNetworkError(Throwable error)
	{
		return error instanceof SocketTimeoutException ||
		       error instanceof ConnectException ||
		       error instanceof UnknownHostException;
	}
}
