/*
 * Keeps visits unordered. Every pair compares as equal, and every visit gets the same ungrouped
 * header.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.sorting.VisitSortComparator;

public class NoSortComparator extends VisitSortComparator {

	public static final String CODE = "NoSort";

	public NoSortComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_no_sort));
	}
	
	@Override
	public String getGroupByText(Visit visit) {
		return SettingsHolder.getSettings().getString(R.string.visits_ungrouped);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Returning 0 for every pair means no visit is ranked above any other.
		return 0;
	}

}
