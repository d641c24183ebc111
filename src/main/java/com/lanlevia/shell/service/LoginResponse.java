/*
 * Reports a login outcome together with the object that handled authentication, and optionally an
 * exception and a message.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class LoginResponse extends Response {
	private Object provider;
	private LoginResult result;
	private Exception exception;
	private String message;

	/**
	 * Every other constructor chains here, so each response starts with a non-null provider and
	 * OK, which the chained constructor then overwrites with its given result.
	 */
	public LoginResponse(Object provider) {
		if (provider == null)
			throw new IllegalArgumentException("provider");

		this.provider = provider;
		this.result = LoginResult.OK;
	}

	public LoginResponse(Object provider, LoginResult result) {
		this(provider);
		this.result = result;
	}

	/**
	 * Exception and message stay null unless this constructor or their setters supply them.
	 */
	public LoginResponse(Object provider, LoginResult result, Exception exception, String message) {
		this(provider);

		this.result = result;
		this.exception = exception;
		this.message = message;
	}

	public Exception getException() {
		return exception;
	}

	public String getMessage() {
		return message;
	}

	public Object getProvider() {
		return provider;
	}

	public LoginResult getResult() {
		return result;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setProvider(Object provider) {
		this.provider = provider;
	}

	public void setResult(LoginResult result) {
		this.result = result;
	}
}
