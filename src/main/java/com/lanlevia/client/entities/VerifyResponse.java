/*
 * Pairs an ActivationVerifyResponse with an exception, both fixed at construction.
 */
package com.lanlevia.client.entities;

import com.lanlevia.client.messages.ActivationVerifyResponse;
import com.lanlevia.core.service.Response;

public class VerifyResponse extends Response {

	private Exception exception;
	private ActivationVerifyResponse verificationResponse;

	/**
	 * Neither argument is checked, so either may be null, and readers must test both getters
	 * before use.
	 */
	public VerifyResponse(ActivationVerifyResponse verificationResponse, Exception exception) {
		this.verificationResponse = verificationResponse;
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}

	public ActivationVerifyResponse getVerificationResponse() {
		return verificationResponse;
	}

}
