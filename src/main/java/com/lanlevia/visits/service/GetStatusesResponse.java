/*
 * Holds the status list built by GetStatusesRequestHandler; the reference is fixed at construction
 * and returned as is.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Status;

import java.util.List;

public class GetStatusesResponse extends Response {
	private final List<Status> statuses;
	public GetStatusesResponse(List<Status> statuses) {
		this.statuses = statuses;
	}
	public List<Status> getStatuses() {
		return this.statuses;
	}
}
