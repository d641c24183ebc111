/*
 * Wraps the visit whose current field values the handler writes back to its stored row.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.Visit;

public class SaveVisitGeoLocationCacheRequest extends Request {
    private Visit visit;

    public SaveVisitGeoLocationCacheRequest(Visit visit) {
        this.visit = visit;
    }

    public Visit getVisit() {
        return visit;
    }
}
