/*
 * Finds the active status flows of a work type that leave a given status, sorted by STF_ORDER and
 * optionally narrowed to one target status. handleRequest stores the from guid and refreshes the
 * status lookup in instance fields, then runs one of two WHERE clauses through db.buildQuery. The
 * shared callback reads those fields to fill in each flow's from guid and Status objects. Unless
 * the request is complete, the same query runs again with new UUID(0, 0) in the from position, and
 * its rows are appended.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.UUID;

public class GetStatusFlowsRequestHandler extends DatabaseRequestHandler<GetStatusFlowsRequest, GetStatusFlowsResponse> {
	private static final String[] getWorkTypesByFromReference = { "WHERE STF_WKT_GUID = ? AND STF_FROM_STA_GUID = ? AND STF_ACTIVE = ? ORDER BY STF_ORDER" };
	private static final String[] getWorkTypesByFromToReference = { "WHERE STF_WKT_GUID = ? AND STF_FROM_STA_GUID = ? AND STF_TO_STA_GUID = ? AND STF_ACTIVE = ? ORDER BY STF_ORDER" };

	/**
	 * Keyed by status guid; getStatuses fills it before each query, and the callback reads it to
	 * resolve the from and to statuses.
	 */
	private Dictionary<UUID, Status> statusLookup = new Hashtable<UUID, Status>();
	private UUID fromStatusGuid;

	private IItemLoadedCallback<StatusFlow> callback = new IItemLoadedCallback<StatusFlow>() {
		@Override
		public void itemLoaded(StatusFlow item) {
			// Replaces the flow's stored from guid with the request's, so flows from the second
			// query also report the requested from status.
			item.setFrom(fromStatusGuid);
			item.setFromStatus(statusLookup.get(fromStatusGuid));
			item.setToStatus(statusLookup.get(item.getTo()));
		}
	};

	public GetStatusFlowsRequestHandler(IDatabase db) {
		super(db, true);
	}

	@Override
	protected GetStatusFlowsResponse handleRequest(GetStatusFlowsRequest request) {
		GetStatusFlowsResponse response = new GetStatusFlowsResponse();

		UUID workTypeGuid = request.getWorkTypeGuid();
		UUID toStatusGuid = request.getToStatusGuid();

		// Has to be set before either query runs, because the callback reads this field rather
		// than the request.
		fromStatusGuid = request.getFromStatusGuid();

		getStatuses();

		if (toStatusGuid != null) {
			response.setStatusFlows(db.buildQuery(StatusFlow.class, getWorkTypesByFromToReference, null, callback, workTypeGuid, fromStatusGuid, toStatusGuid, true));
		} else {
			response.setStatusFlows(db.buildQuery(StatusFlow.class, getWorkTypesByFromReference, null, callback, workTypeGuid, fromStatusGuid, true));
		}

		if (request.isComplete()) {
			return response;
		}

		if (toStatusGuid != null) {
			response.getStatusFlows().addAll(db.buildQuery(StatusFlow.class, getWorkTypesByFromToReference, null, callback, workTypeGuid, new UUID(0, 0), toStatusGuid, true));
		} else {
			response.getStatusFlows().addAll(db.buildQuery(StatusFlow.class, getWorkTypesByFromReference, null, callback, workTypeGuid, new UUID(0, 0), true));
		}

		return response;
	}

	private void getStatuses() {
		GetStatusesResponse list = execute(new GetStatusesRequest());
		for (Status status : list.getStatuses()) {
			statusLookup.put(status.getGuid(), status);
		}
	}

}
