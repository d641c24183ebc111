package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

/**
 * Holds the success flag and the exception, which may be null, reported when the request-visit
 * message was sent.
 */
public class RequestVisitResponse extends Response {

	private boolean success;
	private Exception exception;

	public RequestVisitResponse(Exception exception, boolean result) {
		this.success = result;
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isSuccess() {
		return success;
	}
}
