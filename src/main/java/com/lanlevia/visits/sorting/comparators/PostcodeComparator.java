/*
 * Sorts visits by contact postcode and groups them by it, with a shared header for visits that
 * have no postcode. Ordering uses StringComparator's blank-last string comparison.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.entities.Visit;

public class PostcodeComparator extends StringComparator {

	/**
	 * Reads the same settings string as the label, so the code equals the label. Because this is a
	 * static initializer, settings must be available when the class is first loaded.
	 */
	public static final String CODE = SettingsHolder.getSettings().getString(R.string.visits_sortby_postcode);

	public PostcodeComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_postcode));
	}

	@Override
	public String getGroupByText(Visit visit) {
		// Visits whose postcode StringUtils treats as empty share the no-postcode header.
		return StringUtils.isEmpty(visit.getContactPostCode()) ? SettingsHolder.getSettings().getString(R.string.visits_no_postcode) : visit.getContactPostCode();
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Compares the raw postcodes case-sensitively, so "ab1" and "AB1" are different values.
		return compareStrings(visit1.getContactPostCode(), visit2.getContactPostCode());
	}

}
