/*
 * Carries the loaded work type, or null when no row matched the requested GUID.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.WorkType;

public class GetWorkTypeResponse extends Response {
	private final WorkType workType;

	public GetWorkTypeResponse(WorkType workType) {
		this.workType = workType;
	}

	public WorkType getWorkType() {
		return workType;
	}
}
