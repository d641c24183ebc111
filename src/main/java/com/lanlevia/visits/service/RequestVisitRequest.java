package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

/**
 * Carries no data; the handler takes the user and the current time itself.
 */
public class RequestVisitRequest extends Request {

	public RequestVisitRequest() {

	}
}
