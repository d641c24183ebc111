/*
 * Writes the request's visit back through a plain database update and returns an empty response.
 * The update count is ignored, so a visit with no stored row is neither inserted nor reported.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

public class SaveVisitGeoLocationCacheRequestHandler extends DatabaseRequestHandler<SaveVisitGeoLocationCacheRequest, SaveVisitGeoLocationCacheResponse> {

    public SaveVisitGeoLocationCacheRequestHandler(IDatabase db) {
        super(db, false);
    }

    @Override
    protected SaveVisitGeoLocationCacheResponse handleRequest(SaveVisitGeoLocationCacheRequest request) {
        db.update(request.getVisit());
        return new SaveVisitGeoLocationCacheResponse();
    }
}
