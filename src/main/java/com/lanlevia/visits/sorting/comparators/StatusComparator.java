/*
 * Sorts and groups visits by the description of their status, using StringComparator's blank-last
 * ordering.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

public class StatusComparator extends StringComparator {

	public static final String CODE = "Status";

	public StatusComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_status));
	}

	@Override
	public String getGroupByText(Visit visit) {
		return visit.getStatus().getDescription();
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Statuses are ordered by their description text, compared case-sensitively, rather than
		// by any other property of the status.
		return compareStrings(visit1.getStatus().getDescription(), visit2.getStatus().getDescription());
	}

}
