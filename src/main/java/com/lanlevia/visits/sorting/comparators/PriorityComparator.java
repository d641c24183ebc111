/*
 * Sorts visits by their priority text and groups them under a formatted priority header, or under
 * a no-priority header when the priority is empty.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.entities.Visit;

public class PriorityComparator extends StringComparator {

	public static final String CODE = "Priority";

	public PriorityComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_priority));
	}

	@Override
	public String getGroupByText(Visit visit) {
		// Example: a priority of "2" is passed as the argument to the header template through
		// String.format, while an empty priority gets the fixed no-priority text.
		return StringUtils.isEmpty(visit.getPriority()) ? SettingsHolder.getSettings().getString(R.string.visits_no_priority)
				: String.format(SettingsHolder.getSettings().getString(R.string.visits_priority_header), visit.getPriority());
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Priorities are compared as strings, so if they are digit strings, "10" sorts before "2".
		return compareStrings(visit1.getPriority(), visit2.getPriority());
	}

}
