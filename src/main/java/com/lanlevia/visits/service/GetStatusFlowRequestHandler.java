/*
 * Loads one status flow by guid, then attaches the Status rows for its from and to guids before
 * returning it.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;

public class GetStatusFlowRequestHandler extends DatabaseRequestHandler<GetStatusFlowRequest, GetStatusFlowResponse>{
	public GetStatusFlowRequestHandler(IDatabase database) {
		super(database, true);
	}
	@Override
	protected GetStatusFlowResponse handleRequest(GetStatusFlowRequest request) {
		StatusFlow statusFlow = db.get(StatusFlow.class, request.getStatusFlowGuid());
		// Each status is read with its own db.get, using the guids stored on the loaded flow.
		statusFlow.setFromStatus(db.get(Status.class, statusFlow.getFrom()));
		statusFlow.setToStatus(db.get(Status.class, statusFlow.getTo()));
		return new GetStatusFlowResponse(statusFlow);
	}
}
