/*
 * Returns each Status whose work type appears on at least one JM_JOB_HEADER row, using one
 * buildQuery with the WHERE text below.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Status;

import java.util.List;

public class GetStatusesRequestHandler extends DatabaseRequestHandler<GetStatusesRequest, GetStatusesResponse> {
	private static final String getStatusesSql ="WHERE STA_WKT_GUID IN (SELECT DISTINCT JBH_WKT_GUID FROM JM_JOB_HEADER)";
	public GetStatusesRequestHandler(IDatabase db) {
		super(db, true);
	}
	@Override
	protected GetStatusesResponse handleRequest(GetStatusesRequest request) {
		List<Status> statuses = db.buildQuery(Status.class, getStatusesSql);
		return new GetStatusesResponse(statuses);
	}
}
