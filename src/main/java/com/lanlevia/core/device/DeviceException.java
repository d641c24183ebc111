/*
 * Unchecked exception for device failures, built from either a cause or a message.
 */
package com.lanlevia.core.device;

public class DeviceException extends RuntimeException {
	public DeviceException(Exception exception) {
		super(exception);
	}
	public DeviceException(String message) {
		super(message);
	}
}
