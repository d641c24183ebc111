/*
 * Serves as the base for the date-based visit comparators. Each subclass picks one Date field and
 * passes it to compareDates for ordering and to getGroupHeaderText for section headers. The one
 * piece of shared mutable state is ignoreTimes.
 */
package com.lanlevia.visits.sorting.comparators;

import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.sorting.VisitSortComparator;

import java.util.Calendar;
import java.util.Date;

public abstract class DateComparator extends VisitSortComparator {

	private boolean ignoreTimes = false;

	public DateComparator(String code, String label) {
		super(code, label);
	}

	/**
	 * Works through a Calendar in the default time zone. getTime returns a new Date, so the
	 * caller's Date is left unchanged.
	 */
	private static Date removeTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DateUtils.clearTime(cal);
		return cal.getTime();
	}

	protected int compareDates(Date d1, Date d2) {
		
		// Null dates (e.g. a visit with no due date) are sorted later.
		if (d1 == null && d2 == null) {
			return 0;
		}
		else if (d1 == null) {
			return 1;
		}
		else if (d2 == null) {
			return -1;
		}

		// When ignoreTimes is set, both dates go through removeTime first, so only what
		// DateUtils.clearTime leaves on them is compared.
		if (ignoreTimes == true) {
			d1 = removeTime(d1);
			d2 = removeTime(d2);
		}
		return d1.compareTo(d2);
	}

	/**
	 * Example: given a null date and a not-completed resource id, this returns that string; given
	 * a non-null date, it returns DateFormatter's text.
	 */
	protected String getGroupHeaderText(Date date, int noDateResId) {
		return date != null ? DateFormatter.formatDate(date) : SettingsHolder.getSettings().getString(noDateResId);
	}

	/**
	 * Affects every later compareDates call. Set it before a sort starts, because changing it
	 * partway through would make the comparator inconsistent.
	 */
	public void setIgnoreTimes(boolean ignoreTimes) {
		this.ignoreTimes = ignoreTimes;
	}

}
