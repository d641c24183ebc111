/*
 * Loads the visits whose scheduled, actual or pending time window overlaps a requested date range,
 * and fills in each one's status and work type. handleRequest moves the end date forward one day
 * and writes both dates as day text. It then passes three WHERE clauses to db.buildQuery, which
 * joins them with UNION; the clauses share one join and one pending-tasks filter. The status and
 * work type lookups are loaded once per request, before the query, and the per-row callback reads
 * them.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class GetScheduledVisitsRequestHandler extends BaseVisitRequestHandler<GetScheduledVisitsRequest, GetScheduledVisitsResponse> {

	/**
	 * Added to the schedule and pending clauses but not to the actual clause, so rows matched by
	 * their actual times are kept whatever their pending operation is.
	 */
	private final static String pendingClause = " AND (JBH_PENDING_OPERATION IS NULL OR JBH_PENDING_OPERATION <> 'R')";

	private final static String sql = "INNER JOIN JM_STATUS ON (JBH_STA_GUID = STA_GUID) " +
		"WHERE (JBH_HAS_PENDING_TASKS = 'N' OR JBH_HAS_PENDING_TASKS IS NULL)";
				
	private final static String scheduleDateConstraint = " AND (JBH_SCHED_START_DATE_TIME <= ? AND JBH_SCHED_END_DATE_TIME >= ?)";
	
	private final static String actualDateConstraint = " AND (JBH_ACTUAL_START_DATE_TIME <= ? AND JBH_ACTUAL_END_DATE_TIME >= ?)";
	
	private final static String pendingDateConstraint = " AND (JBH_PENDING_START_DATE_TIME <= ? AND JBH_PENDING_END_DATE_TIME >= ?)";
	
	private final static String scheduleWhere = String.format("%s%s%s", sql, scheduleDateConstraint, pendingClause);
	
	private final static String actualWhere = String.format("%s%s", sql, actualDateConstraint);
	
	private final static String pendingWhere = String.format("%s%s%s", sql, pendingDateConstraint, pendingClause);
	
	private final static String joinType = "UNION";

	public GetScheduledVisitsRequestHandler(IDatabase database) {
		super(database, true);
	}
	
	/**
	 * Only the day is written, so any time of day in the date is dropped before it reaches the
	 * query.
	 */
	private String toSqliteDateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	@Override
	protected GetScheduledVisitsResponse handleRequest(GetScheduledVisitsRequest request) {

		final Date startDate = request.getStartDate();
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(request.getEndDate());
		// Moves the end one day forward so the range end is exclusive: a range ending on day N is
		// compared against the text for day N+1.
		calendar.add(Calendar.DATE, 1);
		final Date exclusiveEndDate = calendar.getTime();

		final Dictionary<UUID, Status> statuses = getStatuses();
		final Dictionary<UUID, WorkType> workTypes = getWorkTypes();
		
		IItemLoadedCallback<Visit> customizeVisit = new IItemLoadedCallback<Visit>() {

			@Override
			public void itemLoaded(Visit item) {
				item.setStatus(statuses.get(item.getStatusGuid()));
				item.setWorkType(workTypes.get(item.getWorkTypeGuid()));
			}
		};

		String endDateText = toSqliteDateFormat(exclusiveEndDate);
		String startDateText = toSqliteDateFormat(startDate);
		
		String[] whereClauses = { scheduleWhere, actualWhere, pendingWhere };

		// Holds two values for each clause, in clause order. In each pair the end text binds to
		// the start-time <= test and the start text to the end-time >= test, so a row matches when
		// its window overlaps the requested range.
		Object[] parameters = { endDateText, startDateText, endDateText, startDateText, endDateText, startDateText };

		List<Visit> visits = db.buildQuery(Visit.class, whereClauses, joinType, customizeVisit, parameters);

		return new GetScheduledVisitsResponse(visits);
	}

}
