/*
 * Names a list by its reference, together with the references of the items wanted from it.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

public class GetListItemsRequest extends Request {

    private final String listReference;
    private final String[] listItemReferences;

    public GetListItemsRequest(String listReference, String[] listItemReferences) {
        // Both arguments are required, and a null throws IllegalArgumentException, but an empty
        // array is accepted. The array is stored as given, so later changes by the caller are
        // visible through the getter.
        if(listReference == null) {
            throw new IllegalArgumentException("listReference");
        }
        if(listItemReferences == null) {
            throw new IllegalArgumentException("listItemReferences");
        }
        this.listReference = listReference;
        this.listItemReferences = listItemReferences;
    }

    public String[] getListItemReferences() {
        return listItemReferences;
    }

    public String getListReference() {
        return listReference;
    }
}
