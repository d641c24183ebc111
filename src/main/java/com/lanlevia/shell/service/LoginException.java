/*
 * Unchecked exception for login failures, built from a message or a wrapped cause.
 */
package com.lanlevia.shell.service;

public class LoginException extends RuntimeException {
	public LoginException(String message) {
		super(message);
	}
	public LoginException(Exception inner) {
		super(inner);
	}
}
