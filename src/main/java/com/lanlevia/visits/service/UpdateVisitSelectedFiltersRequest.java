/*
 * Wraps the visit to persist; a null visit is rejected here, so the handler always receives one.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.Visit;

public class UpdateVisitSelectedFiltersRequest extends Request {

    public UpdateVisitSelectedFiltersRequest(Visit visit) {
        if(visit == null) throw new IllegalArgumentException("visit");
        this.visit = visit;
    }

    private final Visit visit ;


    public Visit getVisit() {
        return visit;
    }
}
