/*
 * Carries the visit found by GetFirstEditableVisitRequestHandler, which is null when no visit
 * matched.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

public class GetFirstEditableVisitResponse extends Response
{
    private Visit visit;

    public GetFirstEditableVisitResponse(Visit visit)
    {
        this.visit = visit;
    }

    public Visit getVisit()
    {
        return this.visit;
    }
}
