/*
 * Holds the options for listing visits: the display types to include, a text filter, an
 * unscheduled-only flag and an ordered list of sort choices. A new instance includes New and
 * Outstanding and sorts by DueDate and then Reference. getGroupByComparatorCode takes the
 * comparator from the first sort choice alone. Both lists are stored and returned as the same
 * objects, with no copying.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.visits.sorting.SortChoice;
import com.lanlevia.visits.sorting.VisitSortComparator;
import com.lanlevia.visits.sorting.VisitsSorter;
import com.lanlevia.visits.sorting.comparators.DueDateComparator;

import java.util.ArrayList;
import java.util.List;

public class VisitsFilterCriteria {
    private List<DisplayAs> displayTypes;
    private String filter;
    private boolean onlyUnScheduled;
    private List<SortChoice> sortChoices;

    public VisitsFilterCriteria() {
        this.displayTypes = new ArrayList<>();
        this.displayTypes.add(DisplayAs.New);
        this.displayTypes.add(DisplayAs.Outstanding);
        this.sortChoices = new ArrayList<>();
        // Each default sort choice is built with its flag set to true.
        this.sortChoices.add(new SortChoice("DueDate", true));
        this.sortChoices.add(new SortChoice("Reference", true));
    }

    public List<DisplayAs> getDisplayTypes() {
        return this.displayTypes;
    }

    public String getFilter() {
        return this.filter;
    }

    public VisitSortComparator getGroupByComparatorCode() {
        // Only the first choice picks the grouping comparator, and an empty list falls back to
        // DueDateComparator. The list must not be null, because size() is called on it.
        if (this.sortChoices.size() > 0) {
            return VisitsSorter.getVisitSortComparator(this.sortChoices.get(0).getCode());
        } else {
            return new DueDateComparator();
        }
    }

    public List<SortChoice> getSortChoices() {
        return this.sortChoices;
    }

    public boolean isOnlyUnScheduled() {
        return this.onlyUnScheduled;
    }

    /**
     * The list is kept as given, so later changes the caller makes to it show up here.
     */
    public void setDisplayTypes(List<DisplayAs> displayTypes) {
        this.displayTypes = displayTypes;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setOnlyUnScheduled(boolean onlyUnScheduled) {
        this.onlyUnScheduled = onlyUnScheduled;
    }

    /**
     * The order matters: the first element becomes the grouping comparator in
     * getGroupByComparatorCode.
     */
    public void setSortChoices(List<SortChoice> sortChoices) {
        this.sortChoices = sortChoices;
    }
}
