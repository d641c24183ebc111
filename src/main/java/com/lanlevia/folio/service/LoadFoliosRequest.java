/*
 * Carries the criteria used to select folios, rejecting null. Every instance is marked with the
 * SkipIfMorePending processing option when it is created.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.core.service.Request;

public class LoadFoliosRequest extends Request {

    private final FolioCriteria criteria;

    public LoadFoliosRequest(FolioCriteria criteria) {
        if (criteria == null)
            throw new IllegalArgumentException("criteria");
        this.criteria = criteria;
        setProcessingOptions(ProcessingOption.SkipIfMorePending);
    }

    public FolioCriteria getCriteria() {
        return criteria;
    }
}
