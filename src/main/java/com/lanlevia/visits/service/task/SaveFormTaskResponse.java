/*
 * Carries the result of a form task save: the form response and a list of element failures. The
 * one-argument constructor means success with a new empty list; the two-argument one keeps the
 * list it is given.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;

import java.util.ArrayList;
import java.util.List;

public class SaveFormTaskResponse extends Response {

	private final List<ElementResponse> failures;
	private FormResponse response;

	public SaveFormTaskResponse(FormResponse response) {
		super();
		this.failures = new ArrayList<ElementResponse>();
		this.response = response;
	}

	public List<ElementResponse> getFailures() { return failures; }

	public FormResponse getFormResponse() {
		return response;
	}

	public SaveFormTaskResponse(List<ElementResponse> failures, FormResponse response) {
		this.failures = failures;
		this.response = response;
	}
	
}
