/*
 * Holds the result of loading list items: the items, whether references are shown, whether more
 * rows existed than the cap, and the cap itself, so a caller can report the limit.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ListItem;

import java.util.List;

public class LoadListItemsResponse extends Response
{
    private List<ListItem> listItems;
    private boolean showReference;
    /**
     * True when the query found more than maxNumberOfItems rows; listItems then holds exactly
     * maxNumberOfItems entries.
     */
    private boolean moreThanMax;
    private int maxNumberOfItems;

    public LoadListItemsResponse(List<ListItem> listItems, boolean showReference, boolean moreThanMax,
                                 int maxNumberOfItems)
    {
        this.listItems = listItems;
        this.showReference = showReference;
        this.moreThanMax = moreThanMax;
        this.maxNumberOfItems = maxNumberOfItems;
    }

    public List<ListItem> getListItems()
    {
        return listItems;
    }

    public int getMaxNumberOfItems()
    {
        return maxNumberOfItems;
    }

    public boolean isMoreThanMax()
    {
        return moreThanMax;
    }

    public boolean isShowReference()
    {
        return showReference;
    }
}
