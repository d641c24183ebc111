/*
 * Carries the first earlier visit, or null when there is none, together with how many earlier
 * visits matched.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

public class GetFirstVisitForReferenceResponse extends Response {

    private Visit firstVisit;

    /**
     * As built by the handler, this is zero exactly when firstVisit is null.
     */
    private int earlierVisitsCount;

    public GetFirstVisitForReferenceResponse(Visit visit, int earlierVisitsCount) {
        this.firstVisit = visit;
        this.earlierVisitsCount = earlierVisitsCount;
    }

    public int getEarlierVisitsCount() {
        return earlierVisitsCount;
    }

    public Visit getFirstVisit() {
        return firstVisit;
    }
}
