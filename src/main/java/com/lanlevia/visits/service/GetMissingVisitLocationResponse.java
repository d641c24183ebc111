/*
 * Holds the visits found to lack a location for the requested date; the handler always passes a
 * list, possibly empty.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

public class GetMissingVisitLocationResponse extends Response {

    private List<Visit> visits;

    public GetMissingVisitLocationResponse(List<Visit> visits) {
        this.visits = visits;
    }

    public List<Visit> getVisits() {
        return visits;
    }
}
