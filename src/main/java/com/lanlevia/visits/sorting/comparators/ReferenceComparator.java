/*
 * Sorts visits by reference without regard to case and groups each visit under its reference as
 * written.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

public class ReferenceComparator extends StringComparator {

	public static final String CODE = "Reference";

	public ReferenceComparator() {
		super(CODE, SettingsHolder.getSettings().getString(R.string.visits_sortby_reference));
	}
	
	@Override
	public String getGroupByText(Visit visit) {
		return visit.getReference();
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		// Upper-casing both sides makes "abc" and "ABC" compare equal. "abc" versus "ABD" becomes
		// "ABC" versus "ABD", which gives a negative result.
		return compareStrings(visit1.getReference().toUpperCase(), visit2.getReference().toUpperCase());
	}
}
