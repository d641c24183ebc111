/*
 * Carries what completing a visit needs: the common status fields passed to the base request,
 * whether the visit is fully complete, the line items and the appointment outcome details. Every
 * value here is set only in the constructor and is read back only through getters.
 */
package com.lanlevia.visits.service;

import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.messages.LineType;

import java.util.List;

public class CompleteVisitRequest extends StatusRequestBase {
	private final List<LineType> lines;
	private final boolean isFullyComplete;
	/**
	 * A boxed Boolean, so unlike the primitive isFullyComplete it can be null, and callers reading
	 * it must allow for that.
	 */
	private Boolean appointmentKept;
	private String appointmentReasonCode;
	private String appointmentNotes;

	public CompleteVisitRequest(Visit visit, StatusFlow statusFlow,
			ReasonCode reason, String notes, Boolean appointmentKept,
			String appointmentReasonCode, String appointmentNotes, boolean isFullyComplete,
			List<LineType> lines, StatusTask statusTask) {
		super(visit, statusFlow, reason, notes, statusTask);
		this.appointmentKept = appointmentKept;
		this.appointmentReasonCode = appointmentReasonCode;
		this.appointmentNotes = appointmentNotes;
		this.isFullyComplete = isFullyComplete;
		this.lines = lines;
	}

	public Boolean getAppointmentKept() {
		return appointmentKept;
	}

	public String getAppointmentNotes() {
		return appointmentNotes;
	}

	public String getAppointmentReasonCode() {
		return appointmentReasonCode;
	}

	public List<LineType> getLines() {
		return lines;
	}

	public boolean isFullyComplete() {
		return isFullyComplete;
	}


}
