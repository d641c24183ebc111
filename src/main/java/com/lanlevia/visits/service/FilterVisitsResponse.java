/*
 * Returns the visits a filter request found; getVisits hands back the same list that was passed
 * in.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

public class FilterVisitsResponse extends Response {
	private List<Visit> visits;

	public FilterVisitsResponse(List<Visit> visits) {
		this.visits = visits;
	}

	public List<Visit> getVisits() {
		return visits;
	}
}
