/*
 * Holds the SparseArray from form id to form name built by GetFormReferencesRequestHandler; it is
 * null when no ids were given.
 */
package com.lanlevia.forms.service;

import android.util.SparseArray;

import com.lanlevia.core.service.Response;

public class GetFormReferencesResponse extends Response {

    private final SparseArray<String> forms;

    public GetFormReferencesResponse(SparseArray<String> forms) {
        this.forms = forms;
    }

    public SparseArray<String> getForms(){
        return this.forms;
    }
}
