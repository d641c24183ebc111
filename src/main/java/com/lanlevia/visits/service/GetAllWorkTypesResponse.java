/*
 * Carries the work type list produced by GetAllWorkTypesRequestHandler. The list is set once in
 * the constructor and returned as is.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.WorkType;

import java.util.List;

public class GetAllWorkTypesResponse extends Response {

	private final List<WorkType> workTypes;

	public GetAllWorkTypesResponse(List<WorkType> workTypes) {
		this.workTypes = workTypes;
	}

	public List<WorkType> getWorkTypes() {
		return workTypes;
	}

}
