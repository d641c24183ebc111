/*
 * Carries the chosen filter values, a map from each filter key to its selected strings, and
 * whether completed tasks should be hidden.
 */
package com.lanlevia.visits.events;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterSelected {
    private HashMap<String, ArrayList<String>> selectedFilterValues;
    private boolean hideCompletedTasks;

    public FilterSelected(HashMap<String, ArrayList<String>> selectedFilterValues,
                          boolean hideCompletedTasks) {
        this.selectedFilterValues = selectedFilterValues;
        this.hideCompletedTasks = hideCompletedTasks;
    }

    /**
     * Returns the map given to the constructor itself, so changes a receiver makes are seen by
     * every holder of the event.
     */
    public HashMap<String, ArrayList<String>> getSelectedFilterValues() {
        return selectedFilterValues;
    }

    public boolean isHideCompletedTasks() {
        return hideCompletedTasks;
    }
}
