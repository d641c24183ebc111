/*
 * Base class for visit comparators. Each one carries a code and display text, must supply the text
 * a visit is grouped under, and can format a visit's dates into an ordered map of display pieces.
 * Scheduled visits fill START_DATE, START_TIME, END_DATE and END_TIME from their diary range.
 * Unscheduled visits put a due label, the due day and the due time into the first three keys.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.R;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class VisitSortComparator implements Comparator<Visit> {
	private final String code;
	private final String text;

	private static String startDayKey = "START_DATE";
	private static String startTimeKey = "START_TIME";
	private static String endDayKey = "END_DATE";
	private static String endTimeKey = "END_TIME";
	private static String hyphen = "-";

	/**
	 * Compares the date's calendar year with the current year, both read with the default calendar
	 * and time zone.
	 */
	private static boolean isCurrentYear(Date date){

		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		int year = instance.get(Calendar.YEAR);

		return year == Calendar.getInstance().get(Calendar.YEAR);
	}
	
	private static String dayMonthFormat = "dd MMM";
	private static String dayMonthShortYearFormat = "dd MMM yy";
	/**
	 * Day, month and year with no separators. It is used only to test whether two dates fall on
	 * the same calendar day.
	 */
	private static String dayMonthYearFormat = "ddMMyyyy";

	public VisitSortComparator(String code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * Passing null for both dates makes the overload below take the range from the visit's diary
	 * start and end.
	 */
	public Map<String, String> formatDates(Visit visitToFormat) {
		return formatDates(null, null, visitToFormat);
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	/**
	 * Subclasses may supply their own range. When startDate is given, START_DATE is not written
	 * and endDate is used as passed, even if null. Insertion order of the returned map is start
	 * day, start time, end day, end time.
	 */
	protected Map<String, String> formatDates(Date startDate, Date endDate, Visit visitToFormat) {

		Map<String, String> dateElements = new LinkedHashMap<String, String>();

		SimpleDateFormat monthOnlyFormatter = new SimpleDateFormat(dayMonthFormat, Locale.getDefault());
		SimpleDateFormat monthYearFormatter = new SimpleDateFormat(dayMonthShortYearFormat, Locale.getDefault());

		if(visitToFormat.isScheduled()) {

			//Determine which date range applies to this particular visit
			Date currentStartDate = visitToFormat.getDiaryStartDate();
			Date currentEndDate = visitToFormat.getDiaryEndDate();

			// Only when no start was passed does the visit's own range apply and the start day get
			// written.
			if(startDate == null) {
				startDate = currentStartDate;
				endDate = currentEndDate;

				String dateString;
				// A date in the current year shows day and abbreviated month only. A date in any
				// other year adds a two-digit year.
				if(isCurrentYear(currentStartDate))
					dateString = monthOnlyFormatter.format(currentStartDate);
				else
					dateString = monthYearFormatter.format(currentStartDate);

				dateElements.put(startDayKey, dateString);
			}

			String timeString = DateFormatter.formatTime(startDate);

			dateElements.put(startTimeKey, timeString);

			// With an end date, END_DATE holds a hyphen when start and end fall on the same
			// calendar day and the end day otherwise, and END_TIME is always written. Without one,
			// only the start entries exist.
			if(endDate != null) {
				SimpleDateFormat dayFormatter = new SimpleDateFormat(dayMonthYearFormat, Locale.getDefault());
				if(!dayFormatter.format(startDate).equals(dayFormatter.format(endDate))) {

					String endDayString;
					if(isCurrentYear(endDate))
						endDayString = monthOnlyFormatter.format(endDate);
					else
						endDayString =  monthYearFormatter.format(endDate);

					dateElements.put(endDayKey, endDayString);
				}
				else
					dateElements.put(endDayKey, hyphen);

				dateElements.put(endTimeKey, DateFormatter.formatTime(endDate));
			}
		}
		else {
			// Unscheduled visits use the keys differently: START_DATE holds the short due label,
			// START_TIME the due day and month, END_DATE the due time, and END_TIME is absent.
			dateElements.put(startDayKey, SettingsHolder.getSettings().getString(R.string.visit_detail_due_label_short));
			dateElements.put(startTimeKey, monthOnlyFormatter.format(visitToFormat.getDueDate()));
			dateElements.put(endDayKey, DateFormatter.formatTime(visitToFormat.getDueDate()));
		}

		return dateElements;

	}

	/**
	 * Group label for a visit. VisitGrouper upper-cases it and uses it as the group key.
	 */
	public abstract String getGroupByText(Visit visit);
}
