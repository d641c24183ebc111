package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

/**
 * The response from a {@link SaveTemporaryAnswerRequest}
 */
public class SaveTemporaryAnswerResponse extends Response {

	/**
	 * Initializes the response for the client.
	 */
	public SaveTemporaryAnswerResponse() {
	}
}
