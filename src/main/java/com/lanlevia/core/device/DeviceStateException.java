/*
 * Unchecked, message-only exception, so callers need not declare it.
 */
package com.lanlevia.core.device;

public class DeviceStateException extends RuntimeException {
	public DeviceStateException(String message)
	{
		super(message);
	}
}
