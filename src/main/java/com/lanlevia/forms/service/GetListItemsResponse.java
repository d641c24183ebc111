/*
 * Carries the list items found by GetListItemsRequestHandler; the given list is stored and
 * returned as is.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ListItem;

import java.util.ArrayList;

public class GetListItemsResponse extends Response {

    private final ArrayList<ListItem> listItems;

    public GetListItemsResponse(ArrayList<ListItem> availableListItems){
        listItems = availableListItems;
    }

    public ArrayList<ListItem> getListItems() {
        return listItems;
    }
}
