/*
 * Sorts visits by diary start date through compareDates, shows that date alone with no end, and
 * groups by its raw text.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.visits.entities.Visit;

import java.util.Map;

public class DiaryStartDateComparator extends DateComparator {

	/**
	 * Not final. It is also passed as the label, so this comparator's code and label are the same
	 * text.
	 */
	public static String CODE = "DiaryStartDate";

	public DiaryStartDateComparator() {
		super(CODE, CODE);
	}

	@Override
	public Map<String, String> formatDates(Visit visit) {
		return formatDates(visit.getDiaryStartDate(), null, visit);
	}

	@Override
	public String getGroupByText(Visit visit) {
		// The header is Date.toString output, not DateFormatter's format.
		return visit.getDiaryStartDate().toString();
	}

	@Override
	public int compare(Visit visit1, Visit visit2) {
		return compareDates(visit1.getDiaryStartDate(), visit2.getDiaryStartDate());
	}

}
