/*
 * Unchecked exception whose message names a date string no known format could parse.
 */
package com.lanlevia.core;

public class DateParseException extends RuntimeException {
	public DateParseException(String message) {
		super(message);
	}
}
