/*
 * Chains several visit comparators into one, where each level only breaks ties left by the levels
 * before it. Level priority is the insertion order of the LinkedHashMap, which callers fill
 * through getSorts(). The first level may compare dates without their time part, but only when it
 * is a DateComparator and the flag is set.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.sorting.comparators.DateComparator;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiLevelSortComparator implements Comparator<Visit> {
    private boolean ignoreTimesOnTopLevelSort;
    /**
     * Insertion order sets level priority. Values are comparator instances that other code may
     * also use.
     */
    private final LinkedHashMap<SortChoice, VisitSortComparator> sorts;

    public MultiLevelSortComparator() {
        sorts = new LinkedHashMap<SortChoice, VisitSortComparator>();
    }

    public LinkedHashMap<SortChoice, VisitSortComparator> getSorts() {
        return sorts;
    }

    public boolean isIgnoreTimesOnTopLevelSort() {
        return ignoreTimesOnTopLevelSort;
    }

    public void setIgnoreTimesOnTopLevelSort(boolean ignoreTimesOnTopLevelSort) {
        this.ignoreTimesOnTopLevelSort = ignoreTimesOnTopLevelSort;
    }

    @Override
    public int compare(Visit lhs, Visit rhs) {
        boolean first = true;
        int result = 0;
        for (Map.Entry<SortChoice, VisitSortComparator> sort : sorts.entrySet()) {
            boolean ascending = sort.getKey().isAscending();
            VisitSortComparator comparator = sort.getValue();
            DateComparator dateComparator = null;

            // Only date comparators support ignoring times. Other comparators always compare their
            // full value.
            if (comparator instanceof DateComparator)
                dateComparator = (DateComparator)comparator;

            // The ignore-times flag is applied to the top level only. Lower date levels always
            // compare full timestamps.
            if (first && dateComparator != null)
                dateComparator.setIgnoreTimes(ignoreTimesOnTopLevelSort);

            // Descending order swaps the arguments rather than negating the result. This gives the
            // same order without the risk of negating Integer.MIN_VALUE.
            result = ascending
                    ? comparator.compare(lhs, rhs)
                    : comparator.compare(rhs, lhs);

            // The flag is set on the comparator instance itself, so it is reset after every use.
            // Without this reset, the same instance used at a lower level or in another sort would
            // keep ignoring times.
            if (dateComparator != null)
                dateComparator.setIgnoreTimes(false);

            // The first nonzero level decides. An empty map returns 0, so every visit compares
            // equal.
            if (result != 0)
                break;

            first = false;
        }

        return result;
    }
}
