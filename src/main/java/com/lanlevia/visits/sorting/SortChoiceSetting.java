/*
 * Holds the saved sort choices for the three visit views, new, outstanding and history, as one
 * object. VisitsSorter writes it to and reads it from the setting store as JSON.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.core.configuration.TypeNames;

import java.util.ArrayList;
import java.util.List;

public class SortChoiceSetting {

    /**
     * The lists are final and the getters return them directly, so callers that change a returned
     * list change the stored list.
     */
    private final List<SortChoice> historySorts;
    private final List<SortChoice> newSorts;
    private final List<SortChoice> outstandingSorts;

    static {
        // Maps this class to a fixed type-name string in TypeNames when the class is first
        // initialised.
        TypeNames.register(SortChoiceSetting.class, "LanleVia.Visits.Sorting.SortChoiceSetting, LanleVia.Visits.Sorting");
    }

    public SortChoiceSetting() {
        newSorts = new ArrayList<SortChoice>();
        outstandingSorts = new ArrayList<SortChoice>();
        historySorts = new ArrayList<SortChoice>();
    }

    public List<SortChoice> getHistorySorts() {
        return historySorts;
    }
    public List<SortChoice> getNewSorts() {
        return newSorts;
    }
    public List<SortChoice> getOutstandingSorts() {
        return outstandingSorts;
    }

    /**
     * Each setter replaces its list with exactly two entries, primary first. A null argument is
     * stored as a null element.
     */
    public void setHistorySorts(SortChoice primary, SortChoice secondary) {
        historySorts.clear();
        historySorts.add(primary);
        historySorts.add(secondary);
    }
    public void setNewSorts(SortChoice primary, SortChoice secondary) {
        newSorts.clear();
        newSorts.add(primary);
        newSorts.add(secondary);
    }
    public void setOutstandingSorts(SortChoice primary, SortChoice secondary) {
        outstandingSorts.clear();
        outstandingSorts.add(primary);
        outstandingSorts.add(secondary);
    }
}
