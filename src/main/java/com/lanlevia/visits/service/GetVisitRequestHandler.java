/*
 * Loads one visit by guid and fills in its status, work type, tasks and additional properties. It
 * then reports whether any Visits application for the visit's work type has a form action. Each
 * part comes from a separate request run through execute, so this handler depends on the handlers
 * for statuses, work types, tasks, additional properties and applications. A callback on the
 * request receives the visit after status and work type are set, but before tasks and properties
 * are loaded.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.shell.Application;
import com.lanlevia.shell.ApplicationAction;
import com.lanlevia.shell.ApplicationType;
import com.lanlevia.shell.service.LoadApplicationsRequest;
import com.lanlevia.shell.service.LoadApplicationsResponse;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;
import com.lanlevia.visits.service.task.GetTasksRequest;
import com.lanlevia.visits.service.task.GetTasksResponse;

import java.util.UUID;

public class GetVisitRequestHandler extends DatabaseRequestHandler<GetVisitRequest, GetVisitResponse> {

	public GetVisitRequestHandler(IDatabase db) {
		super(db, true);
	}

	/**
	 * Fetches the full status list and scans it one by one, returning null when no status has the
	 * guid.
	 */
	private Status getStatus(UUID statusGuid) {
		GetStatusesRequest request = new GetStatusesRequest();
		GetStatusesResponse list = execute(request);
		for (Status status : list.getStatuses()) {
			if (status.getGuid().equals(statusGuid)) {
				return status;
			}
		}

		return null;
	}

	private WorkType getWorkType(UUID workTypeGuid, boolean isPatient) {
		GetWorkTypeRequest request = new GetWorkTypeRequest(workTypeGuid, isPatient);
		GetWorkTypeResponse response = execute(request);
		return response.getWorkType();
	}

	/**
	 * Determine if the provided visit has tasks that require form completion
	 * 
	 * @param visit
	 */
	private boolean hasFormTasks(Visit visit) {
		if (visit == null) {
			return false;
		}

		boolean hasFormTasks = false;
		LoadApplicationsRequest shellRequest = new LoadApplicationsRequest(
				ApplicationType.Visits, visit.getWorkTypeGuid());
		LoadApplicationsResponse shellResponse = execute(shellRequest);
		// Stops at the first ApplicationForm action: the inner break leaves the actions loop, and
		// the flag check leaves the applications loop.
		for (Application app : shellResponse.getApplications()) {
			for (ApplicationAction action : app.getActions()) {
				if (action instanceof ApplicationForm) {
					hasFormTasks = true;
					break;
				}
			}

			if (hasFormTasks) {
				break;
			}
		}

		return hasFormTasks;
	}

	/**
	 * Populate additional properties for the specified visit
	 * 
	 * @param visit
	 */
	private void populateAdditionalProperties(Visit visit) {
		if (visit == null) {
			return;
		}
		
		GetAdditionalPropertiesRequest aRequest = new GetAdditionalPropertiesRequest(visit.getGuid());
		GetAdditionalPropertiesResponse aResponse = execute(aRequest);		
		visit.setAdditionalProperties(aResponse.getAdditionalProperties());
	}

	/**
	 * Populate status and work type for the visit
	 * 
	 * @param visit
	 */
	private void populateStatusAndWorkType(Visit visit) {
		if (visit == null) {
			return;
		}
		
		visit.setStatus(getStatus(visit.getStatusGuid()));
		visit.setWorkType(getWorkType(visit.getWorkTypeGuid(), visit.isPatientBanner()));
	}

	/**
	 * Populate task related information for the visit
	 * 
	 * @param visit
	 */
	private void populateWithTasks(Visit visit) {
		if (visit == null) {
			return;
		}
		
		GetTasksRequest tRequest = new GetTasksRequest(visit.getGuid());
		GetTasksResponse tResponse = execute(tRequest);
		visit.setTasks(tResponse.getTasks());
	}

	@Override
	protected GetVisitResponse handleRequest(GetVisitRequest request) {
		if (request.getVisitGuid() == null) {
			throw new IllegalArgumentException("Request visit guid cannot be null");
		}

		Visit visit = db.get(Visit.class, request.getVisitGuid());

		// Runs before the callback, so the visit passed to it already has its status and work
		// type.
		populateStatusAndWorkType(visit);

		MessageHandler<Visit> visitCallback = request.getVisitCallback();

		// The callback is removed from the request before it runs, so handling the same request
		// object again will not call it a second time.
		if (visitCallback != null) {
			request.clearVisitCallback();
			visitCallback.perform(visit);
		}

		populateWithTasks(visit);

		populateAdditionalProperties(visit);

		return new GetVisitResponse(visit, hasFormTasks(visit));
	}

}
