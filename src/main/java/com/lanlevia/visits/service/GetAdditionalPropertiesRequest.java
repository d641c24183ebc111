/*
 * Carries the visit GUID whose additional property values are to be loaded, and rejects a null
 * GUID at construction.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetAdditionalPropertiesRequest extends Request {
       
	private final UUID visitGuid;

	public GetAdditionalPropertiesRequest(UUID visitGuid) {
		if(visitGuid == null)
			throw new IllegalArgumentException("visitGuid");

		this.visitGuid = visitGuid;
	}
	
	public UUID getVisitGuid() { return this.visitGuid; }
}
