package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.Visit;

/**
 * Carries the visit to mark as read; the constructor rejects null, so handlers can use getVisit
 * without checking.
 */
public class ReadVisitRequest extends Request {

	private final Visit visit;

	public ReadVisitRequest(Visit visit) {
		if (visit == null)
			throw new IllegalArgumentException("visit");
		this.visit = visit;
	}

	public Visit getVisit() {
		return visit;
	}
}
