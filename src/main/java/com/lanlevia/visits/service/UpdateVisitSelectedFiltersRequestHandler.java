/*
 * Persists the request's visit with a single database update and ignores the returned count, so a
 * visit with no stored row is not inserted.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

public class UpdateVisitSelectedFiltersRequestHandler extends DatabaseRequestHandler<UpdateVisitSelectedFiltersRequest, UpdateVisitSelectedFiltersResponse> {


    public UpdateVisitSelectedFiltersRequestHandler(IDatabase db) {
        super(db);
    }

    @Override
    public UpdateVisitSelectedFiltersResponse handleRequest(UpdateVisitSelectedFiltersRequest request) {
        db.update(request.getVisit());

        return new UpdateVisitSelectedFiltersResponse();
    }
}
