/*
 * Finds the earliest-created visit whose status is editable, that is not complete and that has no
 * pending tasks, and returns it with its Status and WorkType filled in. handleRequest runs the
 * query with LIMIT 1. It then executes a GetStatusesRequest and a GetAllWorkTypesRequest and picks
 * the matching entries by GUID.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;

import java.util.List;
import java.util.UUID;

public class GetFirstEditableVisitRequestHandler extends DatabaseRequestHandler<GetFirstEditableVisitRequest, GetFirstEditableVisitResponse>
{
    /**
     * A NULL in JBH_COMPLETE or JBH_HAS_PENDING_TASKS makes that <> test unknown in SQL, so such
     * rows are not returned.
     */
    public static String getFirstEditableVisitSql = "SELECT JM_JOB_HEADER.* FROM JM_JOB_HEADER " +
											 "INNER JOIN JM_STATUS ON (JBH_STA_GUID = STA_GUID) WHERE STA_EDITABLE = 'Y' AND JBH_COMPLETE <> 'Y' " +
											 "AND JBH_HAS_PENDING_TASKS <> 'Y' " +
											 "ORDER BY JBH_CREATED_DATE " +
											 "LIMIT 1";

    public GetFirstEditableVisitRequestHandler(final IDatabase db)
    {
        super(db, true);
    }

    /**
     * Fetches every status and scans them in order for a GUID match; returns null when none
     * matches, including when statusGuid is null.
     */
    private Status getStatus(final UUID statusGuid)
    {
        final GetStatusesRequest getStatusRequest = new GetStatusesRequest();
        final GetStatusesResponse getStatusResponse = (GetStatusesResponse) execute(getStatusRequest);

        for (final Status status : getStatusResponse.getStatuses())
        {
            final UUID gUID = status.getGuid();

            if (gUID.equals(statusGuid))
                return status;
        }

        return null;
    }

    /**
     * Does the same linear scan over all work types; returns null when no GUID matches.
     */
    private WorkType getWorkType(final UUID workType)
    {
        final GetAllWorkTypesRequest getWorkTypeRequest = new GetAllWorkTypesRequest();
        final GetAllWorkTypesResponse getWorkTypesResponse = (GetAllWorkTypesResponse) execute(getWorkTypeRequest);

        for (final WorkType wt : getWorkTypesResponse.getWorkTypes())
        {
            final UUID gUID = wt.getGuid();

            if (gUID.equals(workType))
                return wt;
        }

        return null;
    }

    @Override
    protected GetFirstEditableVisitResponse handleRequest(final GetFirstEditableVisitRequest request)
    {
        final List<Visit> visits = db.query(Visit.class, getFirstEditableVisitSql);
        Visit visit = null;

        // When nothing matches, the response carries a null visit and neither lookup runs.
        if (visits != null && !visits.isEmpty())
        {
            visit = visits.get(0);
            visit.setStatus(getStatus(visit.getStatusGuid()));
            visit.setWorkType(getWorkType(visit.getWorkTypeGuid()));
        }

        return new GetFirstEditableVisitResponse(visit);
    }
}
