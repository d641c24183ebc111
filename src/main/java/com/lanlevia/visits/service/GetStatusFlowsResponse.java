/*
 * Holds the flows found by GetStatusFlowsRequestHandler, which appends further results straight to
 * the list this getter returns.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.StatusFlow;

import java.util.List;

public class GetStatusFlowsResponse extends Response {
	private List<StatusFlow> statusFlows;
	public List<StatusFlow> getStatusFlows() {
		return this.statusFlows;
	}
	public void setStatusFlows(List<StatusFlow> statusFlows) {
		this.statusFlows = statusFlows;
	}
}
