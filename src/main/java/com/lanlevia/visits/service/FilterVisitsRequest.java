/*
 * Carries the visits to filter and the filter text into FilterVisitsRequestHandler, which returns
 * the visits that contain every term of the text.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

public class FilterVisitsRequest extends Request {

    private String filter;
    private List<Visit> visits;

    public FilterVisitsRequest(List<Visit> visits, String filter) {
        this.visits = visits;
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public List<Visit> getVisits() {
        return visits;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setVisits(List<Visit> visits) {
        this.visits = visits;
    }
}
