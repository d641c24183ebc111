/*
 * Names the work type to load by GUID and whether its layout should include the information
 * snippet.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetWorkTypeRequest extends Request {
	private UUID workTypeGuid;
	/**
	 * The handler passes this on unchanged to the layout request.
	 */
	private boolean includeInformationSnippet;

	public GetWorkTypeRequest(UUID workTypeGuid, boolean includeInformationSnippet) {
		this.workTypeGuid = workTypeGuid;
		this.includeInformationSnippet = includeInformationSnippet;
	}

	public UUID getWorkTypeGuid() {
		return workTypeGuid;
	}

	public boolean isIncludeInformationSnippet() {
		return includeInformationSnippet;
	}
}
