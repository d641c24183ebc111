/*
 * Wraps a visit detail layout in the response type that GetVisitDetailLayoutRequestHandler
 * returns.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.GetLayoutResponse;
import com.lanlevia.common.ui.MobileLayout;

public class GetVisitDetailLayoutResponse extends GetLayoutResponse {

	public GetVisitDetailLayoutResponse(MobileLayout layout) {
		super(layout);
	}
}
