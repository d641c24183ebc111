/*
 * Returns the visit after a status change together with the status it had before. Both must be
 * non-null when constructed, though the setters can later replace them with null.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;

public class StatusResponseBase extends Response {

	public StatusResponseBase(Visit visit, Status previousStatus) {
		if(visit == null) throw new IllegalArgumentException("visit");
		if(previousStatus == null) throw new IllegalArgumentException("previousStatus");

		this.visit = visit;
		this.previousStatus = previousStatus;
	}

	private Status previousStatus;
	private Visit visit;

	public Status getPreviousStatus() {
		return previousStatus;
	}

	public Visit getVisit() {
		return visit;
	}

	public void setPreviousStatus(Status previousStatus) {
		this.previousStatus = previousStatus;
	}

	public void setVisit(Visit visit) {
		this.visit = visit;
	}
}
