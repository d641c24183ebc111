/*
 * Sends a capture-location request for a visit at a point in its status flow. capture() has the
 * translator build the request from the visit, the status flow and the user service's current user
 * and attributes, then hands the request to the dispatcher. The constructor checks the three
 * collaborators for null once, and the object keeps them for its whole lifetime.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.CaptureLocationRequest;
import com.lanlevia.common.service.CaptureLocationResponse;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.messages.IVisitsTranslator;

public class CaptureVisitLocation implements ICaptureVisitLocation{
	private final RequestDispatcher requestDispatcher;
	private final IVisitsTranslator visitsTranslator;
	private final IUserService userService;
	
	public CaptureVisitLocation(RequestDispatcher requestDispatcher, IVisitsTranslator visitsTranslator, IUserService userService){
		if(requestDispatcher == null) {
			throw new IllegalArgumentException("requestDispatcher");
		}
		if(visitsTranslator == null) {
			throw new IllegalArgumentException("visitsTranslator");
		}
		if(userService == null){
			throw new IllegalArgumentException("userService");
		}
		this.requestDispatcher = requestDispatcher;
		this.visitsTranslator = visitsTranslator;
		this.userService = userService;
	}
	@Override
	public void capture(Visit visit, StatusFlow statusFlow) {
		if (visit == null) {
			throw new IllegalArgumentException("visit");
		}
		if(statusFlow == null){
			throw new IllegalArgumentException("statusFlow");
		}
		
		// The user and attributes are read from the user service on every call, so each request
		// reflects that service's state at the moment of capture.
		CaptureLocationRequest request = this.visitsTranslator.translateToCaptureLocationRequest(
				visit, statusFlow, userService.getUser(), userService.getUserAttributes());
		// The callback ignores the response and any exception, so capture() returns once the
		// request is dispatched and its caller never learns the outcome.
		this.requestDispatcher.dispatch(request, new ResponseCallback<CaptureLocationRequest, CaptureLocationResponse>() {
			@Override
			public void handleProcessAsyncCompleted(CaptureLocationResponse response, CaptureLocationRequest request, Exception e) {
				//Nothing
			}
		});
		
	}

}
