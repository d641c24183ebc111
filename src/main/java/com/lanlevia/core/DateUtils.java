/*
 * Tries input strings against ordered lists of strict SimpleDateFormat patterns, where the first
 * pattern that accepts the text wins, and renders elapsed time as localized counts looked up
 * through SettingsHolder. The expression path starts at shiftDateByExpression, which splits the
 * upper-cased code at each sign into tokens and hands each one to applyOffsetToken. That method
 * changes a working Calendar held in an InitialisedRef, and any failure clears the caller's
 * success flag in a MutableHolder. The parser lists are filled only in the static initializer and
 * are only read after that.
 */
package com.lanlevia.core;

import com.lanlevia.R;
import com.lanlevia.common.ui.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static date helpers and a small date-shift expression parser. The SimpleDateFormat instances are
 * shared and mutable, so every use of them holds the lock of allParsers.
 */
public class DateUtils {

	// yyyy-MM-dd'T'HH:mm:ss.SSSZZ
	private static final SimpleDateFormat isoFormatWithZone =
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
	// yyyy-MM-dd'T'HH:mm:ss.SSS
	private static final SimpleDateFormat isoFormatMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	// yyyy-MM-dd'T'HH:mm:ss
	private static final SimpleDateFormat isoFormatSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	// yyyy-MM-dd'T'HH:mm
	private static final SimpleDateFormat isoFormatMinutes = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	// dd/MM/yyyy HH:mm:ss
	private static final SimpleDateFormat slashDateTimeSeconds = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	// dd/MM/yyyy HH:mm
	private static final SimpleDateFormat slashDateTimeMinutes = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	// dd-MM-yyyy HH:mm:ss
	private static final SimpleDateFormat dashDateTimeSeconds = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	// dd-MM-yyyy HH:mm
	private static final SimpleDateFormat dashDateTimeMinutes = new SimpleDateFormat("dd-MM-yyyy HH:mm");

	// HH:mm:ss.SSS
	private static final SimpleDateFormat timeMillisFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	// HH:mm:ss
	private static final SimpleDateFormat timeSecondsFormat = new SimpleDateFormat("HH:mm:ss");
	// HH:mm
	private static final SimpleDateFormat timeMinutesFormat = new SimpleDateFormat("HH:mm");

	// yyyy-MM-dd
	private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// dd-MM-yyyy
	private static final SimpleDateFormat dashDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	// dd/MM/yyyy
	private static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	// yyyy/MM/dd
	private static final SimpleDateFormat ymdSlashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Holds the six ISO and slash date-times, then the three time-only patterns with millis first,
	 * then the four date-only patterns: thirteen entries in trial order.
	 */
	private static List<DateFormat> allParsers = new ArrayList<>();
	/**
	 * The six date-times of allParsers, followed by the two day-first dash date-times that no
	 * other list holds.
	 */
	private static List<DateFormat> dashDateTimeParsers = new ArrayList<>();
	/**
	 * The four date-only patterns, ISO first.
	 */
	private static List<DateFormat> dateOnlyParsers = new ArrayList<>();
	/**
	 * The three time-only patterns, here with HH:mm:ss.SSS added after the seconds and minutes
	 * patterns.
	 */
	private static List<DateFormat> timeOnlyParsers = new ArrayList<>();

	/**
	 * 60 * 1000 = 60000; MINUTES_IN_DAY below is 60 * 24 = 1440.
	 */
	public static final int MILLIS_IN_MINUTE = 60 * 1000;
	public static final int MINUTES_IN_HOUR = 60;
	public static final int MINUTES_IN_DAY = 60 * 24;

	/**
	 * Each name is upper-cased and searched for anywhere inside a token, so the three-letter
	 * abbreviation is the match key.
	 */
	private enum Weekday {
		Sun,
		Mon,
		Tue,
		Wed,
		Thu,
		Fri,
		Sat
	} // note that these order of these values aligns with calendar.get(DAY_OF_WEEK)

	/**
	 * Compares the year/month/day text of both dates, so any two times on one calendar day in the
	 * formatter's current time zone compare equal.
	 */
	public static boolean isSameDay(Date d1, Date d2) {
		String first;
		String second;
		synchronized (allParsers) {
			first = ymdSlashDateFormat.format(d1);
			second = ymdSlashDateFormat.format(d2);
		}
		return first.equals(second);
	}

	static {
		// The add helpers set strict parsing on the shared instances themselves, so that setting
		// holds in every list an instance appears in.
		synchronized (allParsers) {
			addDateTimeFormats(allParsers);
			// Passing true puts the millis pattern ahead of the seconds and minutes patterns;
			// parse(String) accepts a matching prefix and ignores what follows it, so a shorter
			// pattern tried first would accept a longer time and drop its fraction.
			addTimeFormats(allParsers, true);
			addDateFormats(allParsers);
		}

		synchronized (dashDateTimeParsers) {
			addDateTimeFormats(dashDateTimeParsers);
			// The dash date-times are not added by addDateTimeFormats, so they are made strict
			// here.
			dashDateTimeSeconds.setLenient(false);
			dashDateTimeParsers.add(dashDateTimeSeconds);
			dashDateTimeMinutes.setLenient(false);
			dashDateTimeParsers.add(dashDateTimeMinutes);
		}

		synchronized (dateOnlyParsers) {
			addDateFormats(dateOnlyParsers);
		}

		synchronized (timeOnlyParsers) {
			addTimeFormats(timeOnlyParsers, false);
		}
	}

	/**
	 * Integer division truncates: 119999 ms gives 1 minute.
	 */
	public static long millisToMinutes(long millis) {
		return millis / MILLIS_IN_MINUTE;
	}

	/**
	 * toCalendar turns null into the current time, so a null date yields the start of today.
	 */
	public static Date startOfDay(Date date) {
		Calendar startOfDay = toCalendar(date);
		startOfDay.set(Calendar.HOUR_OF_DAY, 0);
		startOfDay.set(Calendar.MINUTE, 0);
		startOfDay.set(Calendar.SECOND, 0);
		startOfDay.set(Calendar.MILLISECOND, 0);
		return startOfDay.getTime();
	}

	/**
	 * The success flag is thrown away, so a code that fails still returns a date.
	 */
	public static Date shiftDate(Date date, String code) {
		return shiftDateByExpression(date, code, new InitialisedRef<>(true));
	}

	/**
	 * The working calendar starts at the current time, not at date; date only supplies the
	 * defaults for a literal date and is the fallback when one fails. Example: "t+1m" becomes
	 * "T+1M", then "T" sets today at midnight and "+1M" moves that to the same day next month. An
	 * empty code returns now and reports failure. code must not be null.
	 */
	public static Date shiftDateByExpression(Date date, String code, MutableHolder<Boolean> isSuccessful) {
		code = code.toUpperCase();
		isSuccessful.setValue(true);
		InitialisedRef<String> buffer = new InitialisedRef<>("");
		Calendar rawdate = Calendar.getInstance();
		rawdate.setTime(date);
		InitialisedRef<Calendar> workingDate = new InitialisedRef<>(Calendar.getInstance());
		for (int i = 0; i < code.length(); i++) {
			// A sign opens a new token, so the characters gathered so far are applied first; a
			// sign at the start just opens the first token, because the buffer is still empty.
			if ((code.charAt(i) == '+' || code.charAt(i) == '-') && !buffer.getValue().equals("")) {
				applyOffsetToken(rawdate, workingDate, code, buffer, isSuccessful);
			}
			buffer.setValue(buffer.getValue() + code.charAt(i));
		}
		// Applies the last token, which has no sign after it to trigger it.
		if (!buffer.getValue().equals("")) {
			applyOffsetToken(rawdate, workingDate, code, buffer, isSuccessful);
		}
		// Checked after the loop: an empty code runs no token, so the result stays at the current
		// time.
		if (StringUtils.isEmpty(code)) {
			isSuccessful.setValue(false);
		}
		return workingDate.getValue().getTime();
	}

	/**
	 * A null date leaves the calendar at the current time.
	 */
	public static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	/**
	 * On a match the weekday is sought and the token is emptied, so applyOffsetToken stops there;
	 * a leading L seeks backwards. Calendar counts Sunday as 1, hence ordinal + 1.
	 */
	private static boolean matchWeekDay(InitialisedRef<Calendar> calendar, InitialisedRef<String> offset, Weekday day) {
		boolean didMatch = offset.getValue().indexOf(day.toString().toUpperCase()) > -1;
		if (didMatch) {
			boolean backwards = StringUtils.substringByLength(offset.getValue(), 0, 1).equals("L");
			seekWeekday(calendar, backwards, day.ordinal() + 1);
			offset.setValue("");
		}
		return didMatch;
	}

	/**
	 * Parses the input as a date only; on success stores the formatted value in result and returns true.
	 */
	public static boolean parseDateOnly(String dateString, MutableHolder<String> result) {
		return parseWithFormats(dateString, dateOnlyParsers, false, result);
	}

	/**
	 * Parses the input with any known format; on success stores the Calendar in result and returns true.
	 */
	public static boolean tryParseAllFormats(String input, MutableHolder<Calendar> result) {
		// The first format that parses wins, so list order decides; a time-only input yields that
		// time on the formatter's default date. Each failure is swallowed and the next format
		// tried.
		Calendar seedDate = Calendar.getInstance();
		synchronized (allParsers) {
			for (DateFormat parser : allParsers) {
				try {
					// Reset on every attempt so the shared instance follows the current default
					// zone rather than the one it was built with.
					parser.setTimeZone(TimeZone.getDefault());
					Date date = parser.parse(input);

					seedDate.setTime(date);

					result.setValue(seedDate);
					return true;
				} catch (Exception ignored) {
				}
			}
			return false;
		}
	}

	/**
	 * Parses the input as a date and time; on success stores the formatted date-time in result and returns true.
	 */
	public static boolean parseDashDateTime(String dateString, MutableHolder<String> result) {
		// Unlike the date-only and time-only wrappers, the output goes through
		// DateFormatter.getFormattedDateTime rather than the pattern that matched.
		return parseWithFormats(dateString, dashDateTimeParsers, true, result);
	}

	// parses using Integer.Parse, handles optional + and -
	private static boolean parseSignedInt(String s, MutableHolder<Integer> result) {
		// s must be non-empty: charAt(0) runs before the try, so an empty string throws to the
		// caller. Example: "-12" sets sign -1, leaves "12", and stores -12.
		int sign = 1;
		if (s.charAt(0) == '+') {
			s = StringUtils.substringByLength(s, 1, s.length() - 1);
		} else if (s.charAt(0) == '-') {
			s = StringUtils.substringByLength(s, 1, s.length() - 1);
			sign = -1;
		}
		try {
			result.setValue(sign * Integer.parseInt(s));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Parses the input as a time only; on success stores the formatted value in result and returns true.
	 */
	public static boolean parseTimeOnly(String dateString, MutableHolder<String> result) {
		return parseWithFormats(dateString, timeOnlyParsers, false, result);
	}


	/**
	 * Appends ISO, dash, slash and year-first slash date patterns, in that order, each switched to
	 * strict parsing.
	 */
	private static void addDateFormats(List<DateFormat> parsers) {
		isoDateFormat.setLenient(false);
		parsers.add(isoDateFormat);
		dashDateFormat.setLenient(false);
		parsers.add(dashDateFormat);
		slashDateFormat.setLenient(false);
		parsers.add(slashDateFormat);
		ymdSlashDateFormat.setLenient(false);
		parsers.add(ymdSlashDateFormat);
	}

	/**
	 * Within each family the longest pattern comes first, because a prefix match by a shorter
	 * pattern would succeed and silently drop fields.
	 */
	private static void addDateTimeFormats(List<DateFormat> parsers) {
		isoFormatWithZone.setLenient(false);
		parsers.add(isoFormatWithZone);
		isoFormatMillis.setLenient(false);
		parsers.add(isoFormatMillis);
		isoFormatSeconds.setLenient(false);
		parsers.add(isoFormatSeconds);
		isoFormatMinutes.setLenient(false);
		parsers.add(isoFormatMinutes);
		slashDateTimeSeconds.setLenient(false);
		parsers.add(slashDateTimeSeconds);
		slashDateTimeMinutes.setLenient(false);
		parsers.add(slashDateTimeMinutes);
	}

	/**
	 * Clamps the day to the target month's length before shifting, since the lenient Calendar
	 * would otherwise roll an overlong day into the next month. Example: day 31 shifted by +1
	 * month into a 30-day month is set to 30 first, then the month moves. A month index past 11
	 * rolls into the next year when tmp is normalised.
	 */
	public static void shiftMonthOrYear(int offset, Calendar workingDate, boolean isMonth) {
		Calendar tmp = Calendar.getInstance();
		tmp.set(Calendar.DATE, 1);
		if (isMonth) {
			tmp.set(Calendar.MONTH, workingDate.get(Calendar.MONTH) + offset);
			tmp.set(Calendar.YEAR, workingDate.get(Calendar.YEAR));
		} else {
			tmp.set(Calendar.MONTH, workingDate.get(Calendar.MONTH));
			tmp.set(Calendar.YEAR, workingDate.get(Calendar.YEAR) + offset);
		}
		// tmp holds day 1 of the target month, so this is the length of that month; shifting a 29
		// February by one year gives 28.
		int maxDay = tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
		// correct date if working date exceeds max day of target date
		if (workingDate.get(Calendar.DAY_OF_MONTH) > maxDay) {
			workingDate.set(Calendar.DAY_OF_MONTH, maxDay);
		}
		// now shift the date
		if (isMonth) {
			workingDate.set(Calendar.MONTH, workingDate.get(Calendar.MONTH) + offset);
		} else {
			workingDate.set(Calendar.YEAR, workingDate.get(Calendar.YEAR) + offset);
		}
	}

	private static void addTimeFormats(List<DateFormat> parsers, boolean includeDateParsers) {
		parsers.add(timeSecondsFormat);
		parsers.add(timeMinutesFormat);

		if (includeDateParsers) {
			// size() - 2 is the index of the seconds pattern just added, so the millis pattern is
			// inserted before it.
			parsers.add(parsers.size() - 2, timeMillisFormat);
		} else {
			parsers.add(timeMillisFormat);
		}
	}

	/**
	 * A null reference makes formatRelative measure against the current time.
	 */
	public static String formatRelativeToNow(Date contactDate) {
		return formatRelative(contactDate, null);
	}

	/**
	 * Returns "" for a null date or one after the reference. Otherwise the unit is chosen by
	 * elapsed time: under 2 hours minutes, under 2 days hours, under 28 days days, under a year
	 * weeks plus days, under 2 years months plus days, under 18 years years plus months, then
	 * years alone. Any zero remainder is left out.
	 */
	public static String formatRelative(Date contactDate, Date reference) {
		if (contactDate == null) {
			return "";
		}

		Date now = reference;
		if (reference == null) {
			now = new Date();
		}

		Calendar calContactDate = Calendar.getInstance();
		calContactDate.setTime(contactDate);

		Calendar calNow = Calendar.getInstance();
		calNow.setTime(now);

		// it's really in the future, don't show anything
		if (calContactDate.after(calNow)) {
			return "";
		}

		long diffMillis = calNow.getTimeInMillis() - calContactDate.getTimeInMillis();

		// TimeUnit.convert truncates, so 119 minutes gives 1 hour and stays in the minutes branch.
		int hours = (int) TimeUnit.HOURS.convert(diffMillis, TimeUnit.MILLISECONDS);
		if (hours < 2) {
			return formatCount(R.string.mins_contact_banner_short, (int)
					TimeUnit.MINUTES.convert(diffMillis, TimeUnit.MILLISECONDS));
		}

		int days = (int) TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);
		if (days < 2) {
			return formatCount(R.string.hours_contact_banner_short, hours);
		}

		if (days < 28) {
			return formatCount(R.string.days_short, days);
		}

		int years = yearsBetween(calContactDate, calNow);
		int months = monthsBetween(calContactDate, calNow);
		if (years < 1) {
			// Example: 45 days gives 6 weeks and a remainder of 3, shown as weeks then days.
			int weeks = days / 7;
			int remainder = days - (weeks * 7);
			if (remainder > 0) {
				return formatPair(R.string.weeks_short, weeks, R.string.days_short, remainder);
			}
			return formatCount(R.string.weeks_short, weeks);
		} else if (years < 2) {
			// Adds the whole months to the contact date so the leftover days are counted from
			// there rather than by an average month length.
			Calendar advanced = Calendar.getInstance();
			advanced.setTimeInMillis(calContactDate.getTimeInMillis());
			advanced.add(Calendar.MONTH, months);
			int remainder = (int) TimeUnit.DAYS.convert(calNow.getTimeInMillis() -
				advanced.getTimeInMillis(), TimeUnit.MILLISECONDS);
			if (remainder > 0) {
				return formatPair(R.string.months_short, months, R.string.days_short, remainder);
			}
			return formatCount(R.string.months_short, months);
		} else if (years < 18) {
			// months counts every whole month, so 40 months and 3 years leave 4.
			int remainder = months - (years * 12);
			if (remainder > 0) {
				return formatPair(R.string.years_short, years, R.string.months_short, remainder);
			}
			return formatCount(R.string.years_short, years);
		}

		// From 18 years on only whole years are shown.
		return formatCount(R.string.years_short, years);
	}

	// counts the whole years between the dates
	private static int yearsBetween(Calendar start, Calendar end) {
		// Steps a year at a time until past end, then takes back the step that overshot. Example:
		// 2.5 years counts steps at +1, +2 and +3, with +3 past end, so the result is 2; equal
		// dates give 0.
		Calendar iteration = Calendar.getInstance();
		iteration.setTimeInMillis(start.getTimeInMillis());
		int years = 0;
		while (!iteration.after(end)) {
			iteration.add(Calendar.YEAR, 1);
			++years;
		}
		if (iteration.after(end)) {
			--years;
		}
		return years;
	}

	// counts the whole months between the dates
	private static int monthsBetween(Calendar start, Calendar end) {
		// Same stepping as yearsBetween but by month, so the result is the total number of whole
		// months, not a count within the year.
		Calendar iteration = Calendar.getInstance();
		iteration.setTimeInMillis(start.getTimeInMillis());
		int months = 0;
		while (!iteration.after(end)) {
			iteration.add(Calendar.MONTH, 1);
			++months;
		}
		if (iteration.after(end)) {
			--months;
		}
		return months;
	}


	private static String formatPair(int lhsFormat, int lhsValue, int rhsFormat, int rhsValue) {
		// Joins the two counts with one space, larger unit first.
		return String.format("%s %s", formatCount(lhsFormat, lhsValue),
			formatCount(rhsFormat, rhsValue));
	}

	private static String formatCount(int format, int value) {
		// The settings string must take a single integer argument.
		String formattedString = String.format(SettingsHolder.getSettings().getString(format), value);
		return formattedString;
	}

	private static boolean consumeToken(InitialisedRef<String> token, String key) {
		// Drops the token's last character rather than the matched key, so the unit is only
		// removed when it ends the token: "+2M" becomes "+2".
		boolean didMatch = token.getValue().indexOf(key) > -1;
		if (didMatch) {
			token.setValue(StringUtils.substringByLength(token.getValue(), 0, token.getValue().length() - 1));
		}
		return didMatch;
	}

	public static void clearTime(Calendar workingDate) {
		// Sets the calendar to midnight in place, keeping its date and time zone.
		workingDate.set(Calendar.HOUR_OF_DAY, 0);
		workingDate.set(Calendar.MINUTE, 0);
		workingDate.set(Calendar.SECOND, 0);
		workingDate.set(Calendar.MILLISECOND, 0);
	}

	/*
	 * Applies one token of a date shift expression: a weekday name (a leading L seeks backwards),
	 * T for today, a signed offset with an optional D, M or Y unit, or else a literal date.
	 */
	private static void applyOffsetToken(Calendar rawdate, InitialisedRef<Calendar> workingdate, String code, InitialisedRef<String> offset, MutableHolder<Boolean> isSuccessful) {
		MutableHolder<Integer> counts = new MutableHolder<>();
		Calendar tmp;

		// Seeded from rawdate and replaced by the working date only after a number parses, so a
		// bad number leaves the working date at rawdate's day, midnight.
		Integer workingyear = rawdate.get(Calendar.YEAR);
		Integer workingmonth = rawdate.get(Calendar.MONTH);
		Integer workingdom = rawdate.get(Calendar.DAY_OF_MONTH);
		// A weekday match takes precedence over every other token form, even when the token also
		// carries a sign.
		for (Weekday day : Weekday.values()) {
			if (matchWeekDay(workingdate, offset, day)) {
				return;
			}
		}
		if (offset.getValue().equals("T")) {
			tmp = Calendar.getInstance();
			clearTime(tmp);
			workingdate.setValue(tmp);
			offset.setValue("");
			return;
		} else if (offset.getValue().indexOf("+") > -1 || offset.getValue().indexOf("-") > -1) {
			// Each unit check strips at most the final character; with neither M nor Y the count
			// is days, so "+5" and "+5D" both add five days.
			boolean isMonth = consumeToken(offset, "M");
			boolean isYear = consumeToken(offset, "Y");
			boolean isDay = consumeToken(offset, "D");
			if (!isMonth && !isYear) {
				isDay = true;
			}
			if (parseSignedInt(offset.getValue(), counts)) {
				if (isDay) {
					// Relies on the lenient Calendar: day 30 plus 5 in a 30-day month normalises
					// to day 5 of the next month.
					workingdate.getValue().set(Calendar.DAY_OF_MONTH, workingdate.getValue().get(Calendar.DAY_OF_MONTH) + counts.getValue());
				}
				if (isMonth) {
					shiftMonthOrYear(counts.getValue(), workingdate.getValue(), true);
				}
				if (isYear) {
					shiftMonthOrYear(counts.getValue(), workingdate.getValue(), false);
				}
				workingyear = workingdate.getValue().get(Calendar.YEAR);
				workingmonth = workingdate.getValue().get(Calendar.MONTH);
				workingdom = workingdate.getValue().get(Calendar.DAY_OF_MONTH);
			} else {
				isSuccessful.setValue(false);
			}
			// Rebuilt as a fresh calendar at midnight of the computed day, so any time of day is
			// dropped.
			tmp = Calendar.getInstance();
			tmp.set(workingyear, workingmonth, workingdom, 0, 0, 0);
			tmp.set(Calendar.MILLISECOND, 0);
			workingdate.setValue(tmp);

			offset.setValue("");
			return;

		} else {
			// parseNumericDate receives the whole upper-cased code rather than this token.
			parseNumericDate(rawdate, workingdate, code, isSuccessful);
			offset.setValue("");
			return;
		}
	}

	/**
	 * A signed integer code is sliced as day, month, then year digits, with missing parts taken
	 * from rawdate. Example: "1503" gives day 15 and month index 2 in rawdate's year; "150324"
	 * adds year 24, which becomes 2024; "150385" gives 1985. Any other text is tried against every
	 * known format.
	 */
	private static void parseNumericDate(Calendar rawdate, InitialisedRef<Calendar> workingdate, String code, MutableHolder<Boolean> isSuccessful) {
		MutableHolder<Integer> dom = new MutableHolder<>();
		MutableHolder<Integer> month = new MutableHolder<>();
		MutableHolder<Integer> year = new MutableHolder<>();
		MutableHolder<Integer> dud = new MutableHolder<>();

		if (parseSignedInt(code, dud)) {
			year.setValue(rawdate.get(Calendar.YEAR));
			month.setValue(rawdate.get(Calendar.MONTH));
			dom.setValue(rawdate.get(Calendar.DAY_OF_MONTH));

			if (code.length() >= 2) {
				parseSignedInt(StringUtils.substringByLength(code, 0, 2), dom);
				if (code.length() > 2) {
					// Takes the two characters after the day; the month is 1-based in the code and
					// 0-based in Calendar.
					if (parseSignedInt(StringUtils.substringByLength(code, 2, Math.min(2, code.length() - 2)), month)) {
						month.setValue(month.getValue() - 1);
					}
					if (code.length() > 4) {
						parseSignedInt(StringUtils.substringByLength(code, 4, code.length() - 4), year);
					}
					// short years below 31 map to 20yy, the rest to 19yy
					if (year.getValue().toString().length() < 4) {
						if (year.getValue() < 31) {
							year.setValue(year.getValue() + 2000);
						} else {
							year.setValue(year.getValue() + 1900);
						}
					}
				}
			}
			try {
				Calendar tmp = Calendar.getInstance();
				tmp.set(year.getValue(), month.getValue(), dom.getValue(), 0, 0, 0);
				tmp.set(Calendar.MILLISECOND, 0);
				workingdate.setValue(tmp);
			} catch (Exception e) {
				workingdate.setValue(rawdate);
				isSuccessful.setValue(false);
			}
		} else {
			// may be a legit date
			if (!tryParseAllFormats(code, workingdate)) {
				// On failure the working date becomes rawdate itself, keeping its time of day,
				// unlike the midnight results of the other paths.
				workingdate.setValue(rawdate);
				isSuccessful.setValue(false);
			}
		}
	}

	/**
	 * Forward search counts the current day, so no move happens if it already falls on that
	 * weekday; backward search steps back once first, so it never stays put. Example: from a
	 * Wednesday, FRI moves 2 days ahead and LFRI 5 days back. Time of day is kept.
	 */
	private static void seekWeekday(InitialisedRef<Calendar> workingDate, boolean isBackwards, int dayOfWeek) {
		if (isBackwards) {
			workingDate.getValue().set(Calendar.DAY_OF_MONTH, workingDate.getValue().get(Calendar.DAY_OF_MONTH) - 1);
		}

		while (workingDate.getValue().get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
			// move date along until we find the named day starting from the date specified
			if (isBackwards) {
				workingDate.getValue().set(Calendar.DAY_OF_MONTH,
					workingDate.getValue().get(Calendar.DAY_OF_MONTH) - 1);
			} else {
				workingDate.getValue().set(Calendar.DAY_OF_MONTH,
					workingDate.getValue().get(Calendar.DAY_OF_MONTH) + 1);
			}
		}
	}

	/**
	 * Locks allParsers even for the other lists because they share the same format instances. The
	 * result is the parsed value written back out, not the input text.
	 */
	private static boolean parseWithFormats(String dateString, List<DateFormat> formats, boolean useDateTime, MutableHolder<String> result) {
		Calendar calendar = Calendar.getInstance();
		synchronized (allParsers) {
			for (DateFormat parser : formats) {
				try {
					parser.setTimeZone(TimeZone.getDefault());
					Date temptime = parser.parse(dateString);
					calendar.setTime(temptime);
					result.setValue(useDateTime ? DateFormatter.getFormattedDateTime(calendar, false) : parser.format(calendar.getTime()));
					return true;
				} catch (Exception ignored) {
				}
			}
			return false;
		}
	}

	/**
	 * The format/parse round trip cuts both dates to the day, so the check is inclusive at both
	 * ends and ignores time; a ParseException gives false.
	 */
	public static boolean isBetweenDates(Date inputDate, Date startDate, Date endDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		boolean result = false;
		try {
			result = !(simpleDateFormat.parse(simpleDateFormat.format(inputDate)).before(simpleDateFormat.parse(simpleDateFormat.format(startDate)))
				|| simpleDateFormat.parse(simpleDateFormat.format(inputDate)).after(simpleDateFormat.parse(simpleDateFormat.format(endDate))));
		} catch (ParseException parseException) {
		}
		return result;
	}

	public static long minutesToMillis(long minutes) {
		return minutes * MILLIS_IN_MINUTE;
	}

	public static int daysToMinutes(int days) {
		// Example: 2 days give 2 * 1440 = 2880 minutes.
		return days * MINUTES_IN_DAY;
	}

	public static int hoursToMinutes(int hours) {
		return hours * MINUTES_IN_HOUR;
	}

	/**
	 * Compares calendar days in the default zone and ignores time: 23:59 and 00:01 the next day
	 * give 1. The result is negative when date2 is earlier.
	 */
	public static int daysBetween(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		LocalDate d1 = LocalDate.of(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH) + 1, cal1.get(Calendar.DAY_OF_MONTH));
		LocalDate d2 = LocalDate.of(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH));

		long result = d1.until(d2, ChronoUnit.DAYS);
		return (int) result;
	}

	public static int dayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Calendar numbering: 1 is Sunday through 7 for Saturday.
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	public static int parseDayOfWeek(String day) throws ParseException {
		// Reads a day name in the default locale and reports the weekday of the parsed date, so
		// "Mon" gives 2; an unknown name throws ParseException.
		SimpleDateFormat dayFormat = new SimpleDateFormat("E");

		Date date = dayFormat.parse(day);

		return dayOfWeek(date);
	}

	public static String formatIsoDate(Date date) {
		// Builds its own formatter on each call rather than using the shared instances, so it
		// takes no lock.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatIsoDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").format(date);
	}

	public static String formatIsoSeconds(Date date) {
		synchronized (allParsers) {
			// Uses the shared seconds pattern, hence the lock.
			return isoFormatSeconds.format(date);
		}
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(date);
	}

	public static Date parseDateTime(String startTime) {
		// Wraps tryParseAllFormats and throws the unchecked DateParseException when no format
		// accepts the text.
		MutableHolder<Calendar> startTimeValue = new MutableHolder<>();
		if (tryParseAllFormats(startTime, startTimeValue)) {
			return startTimeValue.getValue().getTime();
		}

		throw new DateParseException(String.format("unable to parse %s to date.", startTime));
	}
}
