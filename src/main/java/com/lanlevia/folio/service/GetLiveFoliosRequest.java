package com.lanlevia.folio.service;

import com.lanlevia.core.service.RemoteRequest;

/**
 * Represents a request to get the folios associated with the specified criteria
 */
public class GetLiveFoliosRequest extends RemoteRequest {
    private final FolioCriteria criteria;

    /**
     * The criteria is required. The handler picks the lookup by its concrete type.
     */
    public GetLiveFoliosRequest(FolioCriteria criteria) {
        if (criteria == null) {
            throw new IllegalArgumentException("criteria");
        }
        this.criteria = criteria;
    }

    public FolioCriteria getCriteria() {
        return criteria;
    }
}
