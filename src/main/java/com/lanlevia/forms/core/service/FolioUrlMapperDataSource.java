/*
 * Supplies values for URL mapping from a list of element responses: only a parameter named ref, in
 * any case, is handled, and its value is matched case-insensitively against each element's
 * reference.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.shell.service.UrlMapperDataSource;

import java.util.List;

public class FolioUrlMapperDataSource
        extends UrlMapperDataSource {
    private List<ElementResponse> elementResponses;

    public FolioUrlMapperDataSource(List<ElementResponse> elementResponses) {
        this.elementResponses = elementResponses;
    }

    @Override
    public String internalGetValue(String queryParameterName, String queryParameterValue) {
        if (!queryParameterName.equalsIgnoreCase("ref")) {
            return null;
        }
        if ((this.elementResponses == null) || (this.elementResponses.size() == 0)) {
            return null;
        }
        // The first response with a matching reference and a value wins; a match without a value
        // is skipped, and no match returns null.
        for (ElementResponse response : this.elementResponses) {
            if ((response.getElement().getIdentity().getReference().equalsIgnoreCase(queryParameterValue)) &&
                    (response.getAnswer().getHasValue())) {
                return response.getAnswer().getAsString();
            }
        }
        return null;
    }
}
