/*
 * Loads a MobileLayout from the LayoutVersion row whose LAV_ID matches the request id, and falls
 * back to a default layout supplied by the subclass. Subclasses decide what the default is and how
 * a layout is wrapped in their response type.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.entities.LayoutVersion;
import com.lanlevia.common.ui.MobileLayout;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class GetLayoutRequestHandler<TRequest extends GetLayoutRequest, TResponse extends GetLayoutResponse> extends DatabaseRequestHandler<TRequest, TResponse> {
    private String whereClause = "WHERE LAV_ID = ?";

    protected abstract TResponse createResponse(MobileLayout mobileLayout);

    protected abstract MobileLayout getDefaultLayout(TRequest tRequest);

    public GetLayoutRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected TResponse handleRequest(TRequest request) {
        if (request.getId() == null) {
            return createResponse(getDefaultLayout(request));
        }
        // The query result is copied into a list, and when several rows match only the first is
        // used.
        List<LayoutVersion> layouts = new ArrayList<>(this.db.buildQuery(LayoutVersion.class, this.whereClause, request.getId()));
        if (layouts.isEmpty()) {
            return createResponse(getDefaultLayout(request));
        }
        // If the stored detail fails to parse as MobileLayout JSON, or anything else throws here,
        // the default layout is returned instead of an error. A null id and an id with no rows
        // also end in the default.
        try {
            return createResponse(GsonFactory.fromJson(MobileLayout.class, layouts.get(0).getDetail()));
        } catch (Exception e) {
            return createResponse(getDefaultLayout(request));
        }
    }
}
