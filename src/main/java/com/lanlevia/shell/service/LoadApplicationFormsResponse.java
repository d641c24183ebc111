/*
 * Carries the forms found for one application back to the caller; the list is stored as given and
 * can be null.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.ApplicationForm;

import java.util.List;

public class LoadApplicationFormsResponse extends Response {
	private List<ApplicationForm> actions;

	public LoadApplicationFormsResponse(List<ApplicationForm> actions) {
		this.actions = actions;
	}

	public List<ApplicationForm> getActions() { return actions; }
}
