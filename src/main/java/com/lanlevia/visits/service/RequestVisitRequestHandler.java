package com.lanlevia.visits.service;

import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.SendMessageResponse;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.messages.IVisitsTranslator;

import java.util.Date;

/**
 * Sends a request-visit message built by the translator for the current user and copies the send's
 * exception and success flag into the response, so a failed send is reported rather than thrown.
 */
public class RequestVisitRequestHandler extends BaseRequestHandler<RequestVisitRequest, RequestVisitResponse> {

	private final IUserService userService;
	private final IVisitsTranslator visitsTranslator;
	
	public RequestVisitRequestHandler(IUserService userService, IVisitsTranslator visitsTranslator){
		
		if(userService == null)
			throw new IllegalArgumentException("userService");
		if(visitsTranslator == null)
			throw new IllegalArgumentException("visitsTranslator");
		this.userService = userService;
		this. visitsTranslator = visitsTranslator;
	}
	 
	@Override
	public RequestVisitResponse handle(RequestVisitRequest request) {
		// The cast expects SendMessageRequest to yield a SendMessageResponse. The message is
		// stamped with the current time and sent with SyncMode.Online.
		SendMessageResponse response = (SendMessageResponse) execute (new SendMessageRequest(visitsTranslator.translateToRequestVisitRequest(new Date(), userService.getUser(), userService.getUserAttributes()), SyncMode.Online));
		// Both values come straight from the SendMessageResponse.
		return new RequestVisitResponse(response.getException(), response.isSuccess());
	}

}
