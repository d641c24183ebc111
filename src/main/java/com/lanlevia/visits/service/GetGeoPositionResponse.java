/*
 * Wraps the visits that received coordinates; the list is null when the request had no visits.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

public class GetGeoPositionResponse extends Response {

    private List<Visit> visitList;

    public GetGeoPositionResponse(List<Visit> visitList) {
        this.visitList = visitList;
    }

    public List<Visit> getVisitList() {
        return visitList;
    }
}
