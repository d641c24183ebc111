package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

/**
 * The no-argument constructor means the codes were fetched and passed on for saving; the exception
 * constructor means the fetch failed and holds the cause.
 */
public class RefreshDiaryReasonCodesResponse extends Response {

	private Exception exception;
	private boolean updated;

	public Exception getException() {
		return exception;
	}

	public boolean isUpdated() {
		return updated;
	}

	public RefreshDiaryReasonCodesResponse(Exception exception) {
		this.updated = false;
		this.exception = exception;
	}

	public RefreshDiaryReasonCodesResponse() {
		this.updated = true;
	}
}
