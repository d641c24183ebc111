/*
 * Bundles the form response, its visit and an optional form task, all fixed at construction. The
 * handler requires the response and the visit to be non-null, while a null task selects its direct
 * form-save path.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormTask;

public class SaveFormStatusChangeRequest extends Request {

	public SaveFormStatusChangeRequest(FormResponse formResponse, Visit visit, FormTask task) {
		this.formResponse = formResponse;
		this.visit = visit;
		this.task = task;
	}
	private final FormResponse formResponse;
	private final Visit visit;
	private final FormTask task;

	public FormResponse getFormResponse() {
		return formResponse;
	}

	public FormTask getTask() {
		return task;
	}

	public Visit getVisit() {
		return visit;
	}


}
