/*
 * Carries the list of visits loaded for one display category.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

public class GetVisitsResponse extends Response {
	private List<Visit> visits;

	public GetVisitsResponse(List<Visit> visits) {
		this.visits = visits;
	}

	public List<Visit> getVisits() {
		return visits;
	}
}
