/*
 * Carries one completed catalogue load: the rows, whether the source held more than the maximum,
 * the maximum itself and whether item references are shown.
 */
package com.lanlevia.forms.ui.viewmodels;

import com.lanlevia.forms.core.ListItemOption;

import java.util.List;

public class LoadDataResult {
    public List<ListItemOption> getItems() {
        return items;
    }

    public int getMaxNumberOfItems() {
        return maxNumberOfItems;
    }

    private List<ListItemOption> items;

    public boolean isMoreThanMax() {
        return isMoreThanMax;
    }

    private boolean isMoreThanMax;

    public boolean isShowReference() {
        return showReference;
    }

    private boolean showReference;

    /**
     * Integer.MAX_VALUE for coded-item loads, whose response carries no maximum.
     */
    private int maxNumberOfItems;

    public LoadDataResult(List<ListItemOption> items, boolean isMoreThanMax, int maxNumberOfItems, boolean showReference){

        this.items = items;
        this.isMoreThanMax = isMoreThanMax;
        this.maxNumberOfItems = maxNumberOfItems;
        this.showReference = showReference;
    }
}
