package com.lanlevia.client.messages;

import java.util.ArrayList;
import java.util.List;

public class FolioLiveResponse {
    /**
     * Starts empty. The field is package-private, so classes in this package may replace it
     * directly.
     */
    List<Folio> Items = new ArrayList<Folio>();

    /**
     * @return the items
     */
    public List<Folio> getItems() {
        return Items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<Folio> items) {
        Items = items;
    }
}
