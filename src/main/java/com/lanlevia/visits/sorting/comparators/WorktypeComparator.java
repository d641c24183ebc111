/*
 * Sorts and groups visits by the description of their work type, using StringComparator's
 * blank-last ordering.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

public class WorktypeComparator extends StringComparator {

	public static final String CODE = "Worktype";

	public WorktypeComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_worktype));
	}

	@Override
	public String getGroupByText(Visit visit) {
		return visit.getWorkType().getDescription();
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Visits whose work type description is blank rank after all the others.
		return compareStrings(visit1.getWorkType().getDescription(), visit2.getWorkType().getDescription());
	}

}
