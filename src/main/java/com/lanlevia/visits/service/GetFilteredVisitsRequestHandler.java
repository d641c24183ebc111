/*
 * Builds one SQL query over visits joined to their status, shaped by the request's criteria, and
 * loads the matching Visit rows. The SQL is assembled with String.format. A load callback attaches
 * Status and WorkType objects to each visit, taken from lookups fetched once per request. The base
 * SQL keeps only visits whose JBH_HAS_PENDING_TASKS is 'N' or NULL.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.UUID;

public class GetFilteredVisitsRequestHandler extends BaseVisitRequestHandler<GetFilteredVisitsRequest, GetFilteredVisitsResponse>
{
	/**
	 * The four slots take, in order, the status filter, the unscheduled clause, the free-text
	 * filter and the visit GUID clause; the second to fourth may be empty strings.
	 */
	private static final String selectSql = "SELECT JM_JOB_HEADER.* FROM JM_JOB_HEADER INNER JOIN JM_STATUS ON (JBH_STA_GUID = STA_GUID) WHERE %s %s %s %s AND (JBH_HAS_PENDING_TASKS = 'N' OR JBH_HAS_PENDING_TASKS IS NULL)";
	private static final String statusFilterSql = "STA_DISPLAY_AS IN (%s) ";
	private static final String visitGuidSql = "AND (JBH_GUID = '%s') ";
	private static final String unscheduledFilterSql = "  AND (JBH_SCHED_START_DATE_TIME IS NULL OR JBH_SCHED_END_DATE_TIME IS NULL OR JBH_PENDING_OPERATION == 'R')" +
			                                            "AND (JBH_PENDING_START_DATE_TIME IS NULL OR JBH_PENDING_END_DATE_TIME IS NULL)";
	
	public GetFilteredVisitsRequestHandler(IDatabase db)
	{
		super(db, true);
	}

	@Override
	protected GetFilteredVisitsResponse handleRequest(GetFilteredVisitsRequest request)
	{
		final Dictionary<UUID, Status> statusLookup = getStatuses();
		final Dictionary<UUID, WorkType> workTypeLookup = getWorkTypes();
		
		List<String> statuses = new ArrayList<>();
		
		for (DisplayAs displayType : request.getCriteria().getDisplayTypes())
			statuses.add(String.format("'%s'", displayType.toString().substring(0,1)));
		
		String quotedStatusCodes = StringUtils.listToString(statuses);
		
		// With no display types, the first slot is 1=1, so the WHERE clause stays valid. The
		// criteria filter text is inserted as given, so it must supply its own leading AND or OR.
		String sql = String.format(selectSql, 	request.getCriteria().getDisplayTypes().size() == 0 ? "1=1" : String.format(statusFilterSql, quotedStatusCodes), 
												request.getCriteria().isOnlyUnScheduled() ? unscheduledFilterSql : "", 
												StringUtils.isEmpty(request.getCriteria().getFilter()) ? "" : request.getCriteria().getFilter(), 
												request.getVisitGuid() != null ? String.format(visitGuidSql, request.getVisitGuid().toString()) : "");
		
		IItemLoadedCallback callback = new IItemLoadedCallback<Visit>()
		{

			@Override
			public void itemLoaded(Visit item)
			{
				item.setStatus(statusLookup.get(item.getStatusGuid()));
				item.setWorkType(workTypeLookup.get(item.getWorkTypeGuid()));
			}
			
		};
		
		// No bind parameters are passed, because every value is already in the SQL text.
		List<Visit> visits = db.query(Visit.class, sql, callback, new String[]{});
		
		return new GetFilteredVisitsResponse(visits);
	}
	

}
