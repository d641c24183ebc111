/*
 * Wraps the status flow built by GetStatusFlowRequestHandler, with its from and to Status objects
 * already attached.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.StatusFlow;

public class GetStatusFlowResponse extends Response{
	private StatusFlow statusFlow;
	public GetStatusFlowResponse(StatusFlow statusFlow) {
		this.statusFlow = statusFlow;
	}
	public StatusFlow getStatusFlow() {
		return this.statusFlow;
	}
}
