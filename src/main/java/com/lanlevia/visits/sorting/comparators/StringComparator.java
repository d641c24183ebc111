/*
 * Shared base for the text-based visit comparators. compareStrings ranks any value that
 * StringUtils.isBlank reports as blank after all other values.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.visits.sorting.VisitSortComparator;

abstract class StringComparator extends VisitSortComparator {

	public StringComparator(String code, String label) {
		super(code, label);
	}

	protected int compareStrings(String s1, String s2) {
		
		if (StringUtils.isBlank(s1) && StringUtils.isBlank(s2)) {
			return 0;
		}
		else if (StringUtils.isBlank(s1)) {
			return 1;
		}
		else if (StringUtils.isBlank(s2)) {
			return -1;
		}
		
		// Example: with String.compareTo, "Zeta" sorts before "alpha" because upper-case letters
		// have lower character codes.
		return s1.compareTo(s2);
	}
}
