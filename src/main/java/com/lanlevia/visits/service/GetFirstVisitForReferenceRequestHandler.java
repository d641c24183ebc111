/*
 * Finds the other visits for one contact that are incomplete, have no pending tasks and are due
 * before a given due date, then returns the first of them after sorting, with their count.
 * handleRequest builds a WHERE clause from the static fragments and loads the matching visits
 * through the database. It then passes them to findEarlierVisits for date filtering and ordering.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.EarlierVisitColumnIdentifier;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.sorting.comparators.DueDateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class GetFirstVisitForReferenceRequestHandler extends DatabaseRequestHandler<GetFirstVisitForReferenceRequest, GetFirstVisitForReferenceResponse> {

    /**
     * Used when the request asks for the ConID column; its one placeholder is bound to the
     * request's reference.
     */
    public static String contactIdSql = "WHERE JBH_CON_ID = ?";

    public static String contactRefSql = "WHERE JBH_CON_REF = ?";

    public static String currentVisitGuidSql = "AND JBH_GUID <> ?";

    public static String visitNoPendingAndNotCompleteSql = "AND JBH_HAS_PENDING_TASKS <> 'Y' AND JBH_COMPLETE = 'N'";

    public GetFirstVisitForReferenceRequestHandler(IDatabase db) {
        super(db, true);
    }

    /**
     * Keeps only visits due strictly before prevDueDate, so a visit due at exactly that instant is
     * dropped. The survivors are then ordered with DueDateComparator, and the result is a new
     * list, leaving the input unchanged.
     */
    private List<Visit> findEarlierVisits(List<Visit> visits, Date prevDueDate) {
        List<Visit> orderedVisitList = new ArrayList<>();

        // First, remove any visits that have a due date afterwards.
        for (Visit visit : visits){
            if (visit.getDueDate().before(prevDueDate))
                orderedVisitList.add(visit);
        }

        if (orderedVisitList.isEmpty()){
            return orderedVisitList;
        }

        // Then, sort all remaining, earlier visits.
        Collections.sort(orderedVisitList, new DueDateComparator());

        return orderedVisitList;
    }

    @Override
    protected GetFirstVisitForReferenceResponse handleRequest(GetFirstVisitForReferenceRequest request) {
        String reference = request.getReference();
        UUID visitGuid    = request.getCurrentVisitGuid();
        Date prevDueDate = request.getCurrentVisitDueDate();

        EarlierVisitColumnIdentifier columnIdentifier = request.getEarlierVisitColumnIdentifier();
        // Any other identifier, including null, falls back to matching on the contact reference.
        String optionalSql = columnIdentifier == EarlierVisitColumnIdentifier.ConID ? contactIdSql : contactRefSql;

        // The result reads like "WHERE JBH_CON_ID = ? AND JBH_GUID <> ? AND JBH_HAS_PENDING_TASKS
        // <> 'Y' AND JBH_COMPLETE = 'N'". The two placeholders are bound in order to reference and
        // visitGuid, so the current visit is excluded.
        String fullSql = String.format("%1$s %2$s %3$s",
                optionalSql,
                currentVisitGuidSql,
                visitNoPendingAndNotCompleteSql);

        List<Visit> visits = db.buildQuery(Visit.class, fullSql, reference, visitGuid);
        if (visits.isEmpty()) {
            // Early exit if we can't find any visits with these conditions.
            return new GetFirstVisitForReferenceResponse(null, visits.size());
        }

        // Cherry-pick the first visit.
        List<Visit> earlyVisits = findEarlierVisits(visits, prevDueDate);

        // The count is of earlier visits only, not of all query matches; with no earlier visits
        // the response holds null and 0.
        return new GetFirstVisitForReferenceResponse((!earlyVisits.isEmpty() ? earlyVisits.get(0) : null), earlyVisits.size());
    }
}
