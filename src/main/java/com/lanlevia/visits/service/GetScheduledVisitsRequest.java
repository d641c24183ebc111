package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.Date;

/**
 * Asks for the visits whose scheduled, actual or pending times overlap the given days.
 */
public class GetScheduledVisitsRequest extends Request {
	private Date startDate;
	private Date endDate;

	public GetScheduledVisitsRequest(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getStartDate() {
		return startDate;
	}
}
