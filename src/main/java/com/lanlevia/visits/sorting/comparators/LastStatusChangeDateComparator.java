/*
 * Sorts and groups visits by the date their status last changed, using DateComparator. A visit
 * with no status change date ranks after dated visits and goes under the no-status-changes header.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class LastStatusChangeDateComparator extends DateComparator {

	public static final String CODE = "LastStatusChangeDate";

	public LastStatusChangeDateComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_last_status_change_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		// A status change is a single moment, so only that one date is shown, with a null end.
		return formatDates(visit.getStatusChangeDate(), null, visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		return getGroupHeaderText(visit.getStatusChangeDate(), R.string.visits_no_status_changes);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareDates(visit1.getStatusChangeDate(), visit2.getStatusChangeDate());
	}

}
