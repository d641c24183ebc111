/*
 * Carries what GetStatusFlowsRequestHandler filters on: a work type, a from status and an optional
 * to status. A complete flag set to true stops the handler after its first query.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetStatusFlowsRequest extends Request {
	private UUID workTypeGuid;
	private UUID fromStatusGuid;
	private UUID toStatusGuid;
	private boolean complete;

	public GetStatusFlowsRequest(UUID workTypeGuid, UUID fromStatusGuid,
			UUID toStatusGuid, boolean complete) {
		this.workTypeGuid = workTypeGuid;
		this.fromStatusGuid = fromStatusGuid;
		this.toStatusGuid = toStatusGuid;
		this.complete = complete;
	}

	public UUID getFromStatusGuid() {
		return this.fromStatusGuid;
	}

	public UUID getToStatusGuid() {
		return this.toStatusGuid;
	}

	public UUID getWorkTypeGuid() {
		return this.workTypeGuid;
	}

	/**
	 * Built from the text of all three guids, with a missing to guid written as empty text;
	 * toString is called on workTypeGuid, so it must be non-null.
	 */
	@Override
	public int hashCode() {

		return (this.workTypeGuid.toString() + 
				(toStatusGuid != null ? this.toStatusGuid : "") + 
				this.fromStatusGuid).hashCode();
	}

	public boolean isComplete() {
		return this.complete;
	}
}
