/*
 * Contract for reading and saving visit filter criteria, and for building, listing and updating
 * the sort order used by each DisplayAs view.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitsFilterCriteria;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public interface IVisitsSorter {
    VisitsFilterCriteria GetCriteria();
	void UpdateCriteria(VisitsFilterCriteria criteria);

    Comparator<Visit> getSort(DisplayAs displayAs);
    List<SortChoice> getSortChoices(DisplayAs displayAs);
    Collection<VisitSortComparator> getSorts();
    /**
     * Takes exactly one primary and one secondary choice, stored for the given view only.
     */
    void updateSortChoices(SortChoice primary, SortChoice secondary, DisplayAs displayAs);
}
