/*
 * Carries the guid of one status flow, set once in the constructor, for
 * GetStatusFlowRequestHandler to load.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetStatusFlowRequest extends Request {
	private UUID statusFlowGuid;
	public GetStatusFlowRequest(UUID statusFlowGuid) {
		this.statusFlowGuid = statusFlowGuid;
	}
	public UUID getStatusFlowGuid() {
		return this.statusFlowGuid;
	}
}
