/*
 * Sorts and groups visits by completion date through DateComparator. Visits with no completion
 * date rank last and fall under the not-completed header.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class CompletedDateComparator extends DateComparator {

	public static final String CODE = "CompletedDate";

	public CompletedDateComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_completed_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		// Completion is a single moment, so no end date is passed.
		return formatDates(visit.getCompletedDate(), null, visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		return getGroupHeaderText(visit.getCompletedDate(), R.string.visits_not_completed);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareDates(visit1.getCompletedDate(), visit2.getCompletedDate());
	}

}
