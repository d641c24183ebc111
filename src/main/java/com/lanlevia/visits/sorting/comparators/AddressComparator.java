/*
 * Sorts visits by their full display address and groups them by the first address line, using
 * StringComparator's rule that blank values go last.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

public class AddressComparator extends StringComparator {

	public static final String CODE = "Address";
	
	public AddressComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_address));
	}
	
	@Override
	public String getGroupByText(Visit visit) {
		return visit.getContactAddress1() != null ? visit.getContactAddress1() : SettingsHolder.getSettings().getString(R.string.visits_no_address);
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareStrings(visit1.getFullDisplayAddress(), visit2.getFullDisplayAddress());
	}
}
