/*
 * Sorts and groups visits by due date through DateComparator, showing the due date alone without
 * an end date.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class DueDateComparator extends DateComparator {

	public static final String CODE = "DueDate";

	public DueDateComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_due_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		return formatDates(visit.getDueDate(), null, visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		// Formats the due date directly with DateFormatter instead of going through
		// getGroupHeaderText, so no no-date fallback text is applied.
		return DateFormatter.formatDate(visit.getDueDate());
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Visits with no due date get 1 from compareDates and rank after every dated visit.
		return compareDates(visit1.getDueDate(), visit2.getDueDate());
	}

}
