/*
 * Changes a visit's status inside a database request and spreads that change locally and outward.
 * handleRequest reloads the visit through GetVisitRequest and stores the request's flow, reason
 * code, notes and the visit's old status in fields. It then applies the flow's target status and
 * change time and adjusts actual start and end times. Next it saves the visit, queues a
 * JM_JOB_HEADER update and sends the subclass's createMessage output through SendMessageRequest.
 * handle then publishes VisitUpdated and, if the flow asks for it, captures the visit's location.
 * Subclasses read the per-request fields, so they are only meaningful while or after a request
 * runs.
 */
package com.lanlevia.visits.service;

import di.ServiceLocator;

import messaging.OutboundMessage;
import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.VisitUpdated;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Subclasses supply createMessage and may override forceRefreshGetVisitRequest and handleRequest.
 */
abstract class UpdateVisitStatusHandlerBase<TRequest extends StatusRequestBase, TResponse extends StatusResponseBase> extends DatabaseRequestHandler<TRequest, TResponse> {
    private SyncTracker changeTracker;
    /**
     * The LinkedHashMap keeps insertion order, so extra fields are copied into the job header
     * change in the order trackChanges added them.
     */
    protected HashMap<String, Object> additionalChanges = new LinkedHashMap<String, Object>();
    private ICaptureVisitLocation captureVisitLocation;

    /**
     * Fields from here down are set by handleRequest and read by updateVisit, updateActualTimes
     * and subclass createMessage implementations.
     */
    protected Visit visit;
    protected ReasonCode reasonCode;
    protected StatusFlow statusFlow;
    protected String notes;
    protected Status previousStatus;
    protected EventAggregator eventAggregator;

    /**
     * eventAggregator is only filled when ServiceLocator.getDefault() returns a container, and
     * handle() publishes on it.
     */
    public UpdateVisitStatusHandlerBase(IDatabase db, ICaptureVisitLocation captureVisitLocation, SyncTracker changeTracker) {
		super(db);
		if(captureVisitLocation == null) throw new IllegalArgumentException("captureVisitLocation");
		this.captureVisitLocation = captureVisitLocation;
		if(changeTracker == null)
			throw new IllegalArgumentException("Change Tracker cannot be null");
		this.changeTracker = changeTracker;
		ServiceLocator serviceContainer = ServiceLocator.getDefault();
		if(serviceContainer != null)
			eventAggregator = serviceContainer.getInstance(EventAggregator.class);
	}

    /**
     * Builds an Update on JM_JOB_HEADER keyed by JBH_GUID with the new status GUID and change
     * date. Entries from additionalChanges are then put after these, so a key there with the same
     * name replaces the value.
     */
    private SyncOperation buildChange(Visit visit) {
        SyncOperation change = new SyncOperation("JM_JOB_HEADER", SyncOperation.ChangeType.Update);
        change.getData().put("JBH_GUID", visit.getGuid());
        change.getData().put("JBH_STA_GUID", visit.getStatusGuid());
        change.getData().put("JBH_STAT_CHANGE_DATE", visit.getStatusChangeDate());

        for(String fieldName : this.additionalChanges.keySet()){
            change.getData().put(fieldName, this.additionalChanges.get(fieldName));
        }
        return change;
    }

    /**
     * Direction is Both when the flow is marked for sync, otherwise Up, as chosen in
     * handleRequest.
     */
    private void createAndSendStatusChange(SyncMode direction, TRequest request) {
        OutboundMessage message = createMessage(request);
        execute(new SendMessageRequest(message, direction));
    }

    /**
     * Copies the visit's current actual times, including nulls after a reset, so buildChange sends
     * them with the status change.
     */
    private void trackChanges() {
        this.additionalChanges.put("JBH_ACTUAL_START_DATE_TIME", visit.getActualStartDate());
        this.additionalChanges.put("JBH_ACTUAL_END_DATE_TIME", visit.getActualEndDate());
    }

    protected abstract OutboundMessage createMessage(TRequest request);

    /**
     * Precondition: previousStatus must be set when the visit already has an actual start, because
     * it is then read to check for a held status.
     */
    protected void updateActualTimes(Visit visit, Status flowToStatus) {

        //if status is start/restart, and actual start time is null or status was held then fill out the actual times
        if (!(flowToStatus.isStartedOrNotStarted())) return;

        // Example: started from held at 10:00 with a duration of 90 gives start 10:00 and end
        // 11:30, replacing any earlier start.
        if (flowToStatus.isStarted() && (visit.getActualStartDate() == null || previousStatus.isHeld())) {
            Calendar calendar = Calendar.getInstance();
            long duration = visit.getDuration();
            visit.setActualStartDate(calendar.getTime());
            // Duration is treated as minutes and truncated to int before being added.
            calendar.add(Calendar.MINUTE, (int) duration);
            visit.setActualEndDate(calendar.getTime());

            trackChanges();
        } else if (flowToStatus.isNotStarted()
                && visit.getActualStartDate() != null) {
            // Moving back to not started clears both actual times, but only if a start had been
            // recorded.
            visit.setActualStartDate(null);
            visit.setActualEndDate(null);
            trackChanges();
        }
    }

    /**
     * statusFlow must already hold the request's flow; handleRequest assigns it first, so both
     * references here are the same flow.
     */
    protected void updateVisit(TRequest request) {
        visit.setStatus(statusFlow.getToStatus());
        visit.setStatusGuid(statusFlow.getTo());
        visit.setStatusChangeDate(new Date());

        updateActualTimes(visit, request.getStatusFlow().getToStatus());
    }

    @Override
    public TResponse handle(TRequest request){
        TResponse response = super.handle(request);

        eventAggregator.publish(VisitUpdated.class, new VisitUpdated(visit));

        if(request.getStatusFlow().isTrackLocation()){
            captureVisitLocation.capture(visit, request.getStatusFlow());
        }

        return response;
    }

    @Override
    public TResponse handleRequest(TRequest request) {
        // The visit is reloaded by GUID instead of using the request's copy;
        // forceRefreshGetVisitRequest decides whether that lookup is refreshed.
        visit = ((GetVisitResponse) execute(new GetVisitRequest(request.getVisit().getGuid(), forceRefreshGetVisitRequest()))).getVisit();
        this.statusFlow = request.getStatusFlow();
        this.reasonCode = request.getReasonCode();
        this.notes = request.getNotes();
        previousStatus = visit.getStatus();
        updateVisit(request);
        db.update(visit);
        changeTracker.track(buildChange(visit));
        createAndSendStatusChange(statusFlow.isSync() ? SyncMode.Both : SyncMode.Up, request);
        // The cast is unchecked; the object is always a plain StatusResponseBase.
        return (TResponse) new StatusResponseBase(visit, previousStatus);
    }

    /**
     * Whether the visit lookup should force a refresh.
     */
    protected boolean forceRefreshGetVisitRequest() {
        // Passed to GetVisitRequest in handleRequest; subclasses return true to refresh.
        return false;
    }
}
