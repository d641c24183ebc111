/*
 * Sorts and groups visits by their display schedule start date through DateComparator, while the
 * display pairs that start with the schedule end. Unscheduled visits rank last and share the
 * not-scheduled header.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class ScheduledStartDateComparator extends DateComparator {

	public static final String CODE = "ScheduledStartDate";

	public ScheduledStartDateComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_scheduled_start_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		// The start comes from getDisplayScheduleStartDate but the end comes from
		// getScheduleEndDate, so the two ends of the shown range are read through different
		// getters.
		return formatDates(visit.getDisplayScheduleStartDate(), visit.getScheduleEndDate(), visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		return getGroupHeaderText(visit.getDisplayScheduleStartDate(), R.string.visits_not_scheduled);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareDates(visit1.getDisplayScheduleStartDate(), visit2.getDisplayScheduleStartDate());
	}

}
