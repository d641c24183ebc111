/*
 * Carries the form ids whose names GetFormReferencesRequestHandler looks up.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.List;

public class GetFormReferencesRequest extends Request {

    private final List<Integer> formIds;

    public GetFormReferencesRequest(List<Integer> formIds) {
        // Null and empty lists are rejected here, so a constructed request always has at least one
        // id.
        if(formIds == null || formIds.size() == 0){
            throw new IllegalArgumentException("formIds");
        }

        this.formIds = formIds;
    }

    public List<Integer> getFormIds(){
        return this.formIds;
    }
}
