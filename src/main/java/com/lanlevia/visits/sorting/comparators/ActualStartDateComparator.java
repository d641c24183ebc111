/*
 * Sorts and groups visits by the date they actually started, using DateComparator for the ordering
 * and the header text. compare and the group header both read getActualStartDate, so visits with
 * no actual start rank after dated ones and share the not-commenced header.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class ActualStartDateComparator extends DateComparator {

	public static final String CODE = "ActualStartDate";

	public ActualStartDateComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_actual_start_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		// Shows the actual start together with the actual end, so a visit that has finished can be
		// displayed as a range.
		return formatDates(visit.getActualStartDate(), visit.getActualEndDate(), visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		return getGroupHeaderText(visit.getActualStartDate(), R.string.visits_not_commenced);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareDates(visit1.getActualStartDate(), visit2.getActualStartDate());
	}

}
