/*
 * Request for list items, carrying a list reference, a parent list item guid and search criteria;
 * it only stores the three values given to its constructor, without checks.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class LoadListItemsRequest extends Request {
    private String listReference;
    private UUID parentListItemGuid;
    private String searchCriteria;

    public LoadListItemsRequest(String listReference, UUID parentListItemGuid, String searchCriteria) {
        this.listReference = listReference;
        this.parentListItemGuid = parentListItemGuid;
        this.searchCriteria = searchCriteria;
    }

    public String getListReference() { return listReference; }

    public UUID getParentListItemGuid() { return parentListItemGuid; }

    public String getSearchCriteria() { return searchCriteria; }
}
