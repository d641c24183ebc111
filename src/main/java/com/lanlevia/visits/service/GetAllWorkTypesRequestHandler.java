/*
 * Returns the work types whose WKT_GUID appears as JBH_WKT_GUID in at least one JM_JOB_HEADER row.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.WorkType;

import java.util.List;

public class GetAllWorkTypesRequestHandler extends DatabaseRequestHandler<GetAllWorkTypesRequest, GetAllWorkTypesResponse> {

	/**
	 * Holds only a WHERE clause. It is passed to buildQuery rather than query, which the handlers
	 * with full SELECT statements use.
	 */
	private static final String getWorkTypesSql = "WHERE WKT_GUID IN (SELECT DISTINCT JBH_WKT_GUID FROM JM_JOB_HEADER)";

	public GetAllWorkTypesRequestHandler(IDatabase db) {
		super(db, true);
	}

	@Override
	protected GetAllWorkTypesResponse handleRequest(GetAllWorkTypesRequest request) {
		List<WorkType> workTypes = db.buildQuery(WorkType.class, getWorkTypesSql);
		GetAllWorkTypesResponse response = new GetAllWorkTypesResponse(workTypes);
		return response;
	}

}
