/*
 * Finds visits that lack both usable contact coordinates and cached coordinates and whose diary
 * period covers a requested date. handleRequest loads the status and work-type lookups and builds
 * one SQL query from constant fragments. A load callback attaches each visit's status and work
 * type, and the visits are then filtered by diary date in memory.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.UUID;

public class GetMissingVisitLocationRequestHandler extends BaseVisitRequestHandler<GetMissingVisitLocationRequest, GetMissingVisitLocationResponse> {

    /**
     * A row matches when its X value is missing or outside -90..90, or its Y value is missing or
     * outside -180..180, and at least one cached coordinate is missing.
     */
    private static final String EMPTY_ADDRESS_SQL = "AND (JBH_CON_GEO_X IS NULL OR JBH_CON_GEO_X < %s OR JBH_CON_GEO_X > %s OR JBH_CON_GEO_Y IS NULL OR JBH_CON_GEO_Y < %s OR JBH_CON_GEO_Y > %S) AND (JBH_CON_CACHED_LATITUDE IS NULL OR JBH_CON_CACHED_LONGITUDE IS NULL)";

    /**
     * A row counts as having no pending tasks when the flag is 'N' or NULL.
     */
    private static final String SELECT_SQL = "SELECT JM_JOB_HEADER.* FROM JM_JOB_HEADER INNER JOIN JM_STATUS ON (JBH_STA_GUID = STA_GUID) " +
            "WHERE %s %s AND (JBH_HAS_PENDING_TASKS = 'N' OR JBH_HAS_PENDING_TASKS IS NULL)";

    private static final String STATUS_FILTER_SQL = "STA_DISPLAY_AS IN (%s) ";

    public GetMissingVisitLocationRequestHandler(IDatabase db) {
        super(db);
    }

    @Override
    protected GetMissingVisitLocationResponse handleRequest(GetMissingVisitLocationRequest request) {
        final Dictionary<UUID, Status> statusLookup = getStatuses();
        final Dictionary<UUID, WorkType> workTypeLookup = getWorkTypes();

        List<String> statusFilter = new ArrayList<>();
        // Each DisplayAs constant adds the first character of its string form in single quotes, so
        // a constant printed as Xyz gives 'X'.
        for (DisplayAs displayAs : DisplayAs.values())
            statusFilter.add(String.format("'%s'", displayAs.toString().substring(0, 1)));

        String whereClause = String.format(SELECT_SQL, String.format(STATUS_FILTER_SQL, StringUtils.listToString(statusFilter)), String.format(EMPTY_ADDRESS_SQL, -90, 90, -180, 180));

        List<Visit> visits = db.query(Visit.class, whereClause, new IItemLoadedCallback<Visit>() {
            @Override
            public void itemLoaded(Visit visit) {
                visit.setStatus(statusLookup.get(visit.getStatusGuid()));
                visit.setWorkType(workTypeLookup.get(visit.getWorkTypeGuid()));
            }
        });

        // filter on diary date
        List<Visit> result = new ArrayList<>();
        for (Visit visit : visits)
        {
            // The diary-date test runs per visit after the query, because the SQL places no limit
            // on diary dates.
            if (DateUtils.isBetweenDates(request.getDate(), visit.getDiaryStartDate(), visit.getDiaryEndDate())) {
               result.add(visit);
            }
        }

        return new GetMissingVisitLocationResponse(result);
    }
}
