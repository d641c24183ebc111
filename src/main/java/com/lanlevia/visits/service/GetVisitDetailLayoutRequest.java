/*
 * Layout request for the visit detail screen with one added flag, which tells
 * GetVisitDetailLayoutRequestHandler whether its default layout should include the information
 * snippet.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.GetLayoutRequest;

public class GetVisitDetailLayoutRequest extends GetLayoutRequest {

	public GetVisitDetailLayoutRequest(Integer layoutId,
			boolean includeInformationSnippet) {
		super(layoutId);
		setIncludeInformationSnippet(includeInformationSnippet);
	}

	private void setIncludeInformationSnippet(boolean includeInformationSnippet) {
		this.includeInformationSnippet = includeInformationSnippet;
	}

	private boolean includeInformationSnippet;

	public boolean isIncludeInformationSnippet() {
		return includeInformationSnippet;
	}
}
