/*
 * Common request state for changing a visit's status: the visit, the status flow to apply, an
 * optional reason code, notes and status task, plus a reason description. The visit and the status
 * flow are required at construction and rejected there when null. The later setters accept any
 * value, including null, so the non-null rule holds only at construction.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.StatusTask;

public class StatusRequestBase extends Request {

	private ReasonCode reasonCode;
	/**
	 * Not set by the constructor, so it stays null until setReasonDescription is called.
	 */
	private String reasonDescription;
	private StatusFlow statusFlow;
	private String notes;
	private Visit visit;
	private StatusTask statusTask;

	/**
	 * The reason code, notes and status task are stored as given and may be null.
	 */
	public StatusRequestBase(Visit visit, StatusFlow statusFlow, ReasonCode reasonCode, String notes, StatusTask statusTask) {
		if (visit == null) throw new IllegalArgumentException("visit");
		if(statusFlow == null) throw new IllegalArgumentException("status");

		this.visit = visit;
		this.statusFlow = statusFlow;
		this.reasonCode = reasonCode;
		this.notes = notes;
		this.statusTask = statusTask;
	}

	public String getNotes() {
		return notes;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public String getReasonDescription() {
		return reasonDescription;
	}

	public StatusFlow getStatusFlow() {
		return statusFlow;
	}

	public StatusTask getStatusTask () {
		return statusTask;
	}

	public Visit getVisit() {
		return visit;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setReasonCode(ReasonCode value) {
		reasonCode = value;
	}

	public void setReasonDescription(String value) {
		this.reasonDescription = value;
	}

	public void setStatusFlow(StatusFlow value) {
		statusFlow = value;
	}

	public void getVisit(Visit value) {
		visit = value;
	}
}
