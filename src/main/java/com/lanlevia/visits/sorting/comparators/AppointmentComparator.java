/*
 * Sorts and groups visits by appointment date through DateComparator. The displayed dates can come
 * from a different field than the one used for ordering, depending on whether an appointment start
 * is set.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class AppointmentComparator extends DateComparator {

	public static final String CODE = "Appointment";

	public AppointmentComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_appointment_date));
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		
		// Example: when a start is set, the start and end are shown as a range. When it is absent,
		// getAppointmentDate is shown alone, with a null end.
		if (visit.getAppointmentStartDate() != null) {
			return formatDates(visit.getAppointmentStartDate(), visit.getAppointmentEndDate(), visit);
		}
		else {
			return formatDates(visit.getAppointmentDate(), null, visit);
		}
	}

	@Override
	public String getGroupByText(Visit visit) {
		return getGroupHeaderText(visit.getAppointmentDate(), R.string.visits_no_appointment_date);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Ordering and grouping always use getAppointmentDate, even when the displayed range came
		// from the appointment start and end.
		return compareDates(visit1.getAppointmentDate(), visit2.getAppointmentDate());
	}

}
