/*
 * Holds the element failures from the nested form save; it may be null, and the handler treats
 * null like an empty list, as success.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ElementResponse;

import java.util.List;

public class SaveFormStatusChangeResponse extends Response {

	private final List<ElementResponse> failures;

	public SaveFormStatusChangeResponse(List<ElementResponse> failures){
		this.failures = failures;
	}

	public List<ElementResponse> getFailures() {
		return failures;
	}
}
