/*
 * Sorts and groups visits by response date through DateComparator, showing that single date with
 * no end. Visits without one rank last.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class ResponseDateComparator extends DateComparator {

	public static final String CODE = "ResponseDate";

	public ResponseDateComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_response_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		return formatDates(visit.getResponseDate(), null, visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		// Visits missing this date fall under the no-required-date header text.
		return getGroupHeaderText(visit.getResponseDate(), R.string.visits_no_required_date);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareDates(visit1.getResponseDate(), visit2.getResponseDate());
	}

}
