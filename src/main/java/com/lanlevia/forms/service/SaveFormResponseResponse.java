/*
 * Carries the outcome of a form-response save: the saved response plus the answers that failed
 * validation. The one-argument constructor starts with an empty failure list, while the
 * two-argument one keeps the caller's list reference as given.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class SaveFormResponseResponse extends Response {

	private List<ElementResponse> failures;
	private FormResponse response;

	public SaveFormResponseResponse(FormResponse response) {		
		this.response = response;
		failures = new ArrayList<ElementResponse>();
	}

	public List<ElementResponse> getFailures() {
		return failures;
	}
	
	public FormResponse getFormResponse() {
		return response;
	}

	public SaveFormResponseResponse(FormResponse response, List<ElementResponse> failures) {
		this.response = response;
		this.failures = failures;
	}
}
