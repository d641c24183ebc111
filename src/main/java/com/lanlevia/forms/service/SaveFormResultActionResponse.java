package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

/**
 * The response to a {@link SaveFormResultActionRequest}
 */
public class SaveFormResultActionResponse extends Response {

	/**
	 * Carries no data; it only signals that the save finished.
	 */
	public SaveFormResultActionResponse() {
	}

}
