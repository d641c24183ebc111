/*
 * Carries the loaded visit with the hasFormTasks flag computed by GetVisitRequestHandler; both are
 * fixed at construction.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

public class GetVisitResponse extends Response {

	private Visit visit;
	private boolean hasFormTasks;

	public GetVisitResponse(Visit visit, boolean hasFormTasks) {
		this.visit = visit;
		this.hasFormTasks = hasFormTasks;
	}

	public Visit getVisit() {
		return visit;
	}

	public boolean hasFormTasks() {
		return hasFormTasks;
	}
}
