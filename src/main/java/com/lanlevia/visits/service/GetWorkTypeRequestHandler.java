/*
 * Loads one work type by GUID and completes it with its visit detail layout and, when present, its
 * follow-up appointment settings. The layout comes from a nested request through execute. The
 * settings are parsed from JSON content stored on the work type.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.FollowUpAppointmentSettings;
import com.lanlevia.visits.entities.WorkType;

import java.util.ArrayList;
import java.util.List;

public class GetWorkTypeRequestHandler extends DatabaseRequestHandler<GetWorkTypeRequest, GetWorkTypeResponse> {
	/**
	 * Only a WHERE clause; it is given to buildQuery together with the WorkType class instead of a
	 * full statement.
	 */
	private static final String getWorkTypeSql = "WHERE WKT_GUID = ?";

	public GetWorkTypeRequestHandler(IDatabase db) {
		super(db, true);
	}

	@Override
	protected GetWorkTypeResponse handleRequest(GetWorkTypeRequest request) {
		// Only the first matching row is used; no match returns a response with a null work type.
		List<WorkType> workTypes = new ArrayList<>(db.buildQuery(WorkType.class, getWorkTypeSql, request.getWorkTypeGuid()));
		if(workTypes.isEmpty())
		{
			return new GetWorkTypeResponse(null);
		}

		GetWorkTypeResponse response = new GetWorkTypeResponse(workTypes.get(0));

		WorkType workType = response.getWorkType();
		if (workType == null)
		{
			return response;
		}
		// The layout ID and snippet flag are sent as a separate request, and its layout is stored
		// on the same work type object the response already holds.
		GetVisitDetailLayoutResponse layoutResponse = execute(new GetVisitDetailLayoutRequest(workType.getLayoutID(), request.isIncludeInformationSnippet()));
		workType.setLayout(layoutResponse.getLayout());
		// Settings are parsed only when JSON content exists; otherwise they stay as loaded.
		if(workType.getFollowUpAppointmentSettingsContent() != null)
		{
			workType.setFollowUpAppointmentSettings(
					GsonFactory.fromJson(FollowUpAppointmentSettings.class, workType.getFollowUpAppointmentSettingsContent()));
		}
		return response;
	}
}
