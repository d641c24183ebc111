/*
 * Concrete visit status handler. The base class loads, updates and saves the visit, and this class
 * supplies the outbound message and a typed response; both constructor dependencies are required.
 */
package com.lanlevia.visits.service;

import messaging.OutboundMessage;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.messages.IVisitsTranslator;

public class UpdateVisitStatusRequestHandler extends UpdateVisitStatusHandlerBase<UpdateVisitStatusRequest, UpdateVisitStatusResponse> {

    private final IUserService userService;
    private final IVisitsTranslator visitsTranslator;

    public UpdateVisitStatusRequestHandler(IDatabase db, IUserService userService, IVisitsTranslator visitsTranslator, SyncTracker changeTracker, ICaptureVisitLocation captureVisitLocation) {
        super(db, captureVisitLocation, changeTracker);
        if (userService == null)
            throw new IllegalArgumentException("userService");
        if (visitsTranslator == null)
            throw new IllegalArgumentException("visitsTranslator");
        this.userService = userService;
        this.visitsTranslator = visitsTranslator;
    }

    @Override
    protected OutboundMessage createMessage(UpdateVisitStatusRequest request) {
        // Uses the visit, flow, reason code and notes that the base handleRequest stored, plus the
        // current user and user attributes and the request's status task.
        return visitsTranslator.translateToUpdateVisitStatusRequest(visit, statusFlow, reasonCode, notes, userService.getUser(), userService.getUserAttributes(), request.getStatusTask());
    }

    @Override
    public UpdateVisitStatusResponse handleRequest(UpdateVisitStatusRequest request) {
        // The base call fills visit and previousStatus; its StatusResponseBase return is dropped
        // and rebuilt as the typed response from those fields.
        super.handleRequest(request);
        return new UpdateVisitStatusResponse(visit, previousStatus);
    }


}
