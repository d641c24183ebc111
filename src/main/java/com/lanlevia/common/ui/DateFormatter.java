/*
 * Turns Dates into localized display strings, using the system date and time formats from a lazily
 * looked-up Context and string resources read through SettingsHolder. A date on the current day is
 * shown as a time only. With forceNoTimeWhenNoData, today, tomorrow and yesterday appear as day
 * names instead of a date, but the time is still appended. Day comparisons use year and
 * day-of-year from Calendar.getInstance, relative to the clock at the moment of the call.
 */
package com.lanlevia.common.ui;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.StringRes;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

import di.ServiceLocator;

import java.util.Calendar;
import java.util.Date;

public class DateFormatter
{
	/**
	 * Filled from ServiceLocator on first use and shared by every formatting method after that.
	 */
	private static Context appContext;

	/**
	 * Current time shifted by addDays days. Calendar.add carries across year ends, so -1 on 1
	 * January gives 31 December of the year before.
	 */
	private static Calendar getCalendar ( int addDays )
	{
		Calendar date = Calendar.getInstance();
		date.add ( Calendar.DAY_OF_YEAR, addDays );

		return date;
	}

	private static Context getContext()
	{
		if ( appContext == null )
		{
			appContext = ServiceLocator.getDefault().getInstance(Context.class);
		}

		return appContext;
	}

	/**
	 * The flag only chooses between a day name and a plain date. Callers add the time themselves.
	 */
	private static String getDateString ( Calendar date, boolean forceNoTimeWhenNoData )
	{
		return forceNoTimeWhenNoData ?
			getRelativeDayNames ( date ) :
			getFormattedDate ( date.getTime() );
	}

	private static String getFormattedDate ( Date date )
	{
		// A null date gives null rather than throwing.
		return date == null ? null : DateFormat.getDateFormat ( getContext() ).format ( date );
	}

	public static String getFormattedDateTime ( Calendar date, boolean forceNoTimeWhenNoData )
	{
		// The date_formatter_at resource fills its two %s slots with the date part first and then
		// the time.
		return String.format ( getText ( R.string.date_formatter_at ), getDateString ( date, forceNoTimeWhenNoData ), getFormattedTime ( date.getTime() ) );
	}

	public static String getFormattedTime ( Date date )
	{
		return date == null ? null : DateFormat.getTimeFormat ( getContext() ).format ( date );
	}

	private static String getRelativeDayNames ( Calendar date )
	{
		if ( isToday ( date ) )
		{
			return getText ( R.string.date_formatter_today );
		}
		else if ( isTomorrow ( date ) )
		{
			return getText ( R.string.date_formatter_tomorrow );
		}
		else if ( isYesterday ( date ) )
		{
			return getText ( R.string.date_formatter_yesterday );
		}

		// Any day outside yesterday to tomorrow falls back to the locale's plain date.
		return getFormattedDate ( date.getTime() );
	}

	private static String getText ( @StringRes int id )
	{
		return SettingsHolder.getSettings().getString ( id );
	}

	/**
	 * Both fields must match. For example, 31 December and 1 January differ in year, and the same
	 * day-of-year in different years also differs.
	 */
	private static boolean isSameDay ( Calendar a, Calendar b )
	{
		return b.get ( Calendar.YEAR ) == a.get ( Calendar.YEAR ) &&
		b.get ( Calendar.DAY_OF_YEAR ) == a.get ( Calendar.DAY_OF_YEAR );
	}

	private static boolean isToday ( Calendar date )
	{
		return isSameDay ( getCalendar ( 0 ), date );
	}

	private static boolean isTomorrow ( Calendar date )
	{
		return isSameDay ( getCalendar ( 1 ), date );
	}

	private static boolean isYesterday ( Calendar date )
	{
		return isSameDay ( getCalendar ( -1 ), date );
	}

	/**
	 * Null gives null. Today returns only the time, whatever the flag; any other day gets date and
	 * time.
	 */
	public static String format ( Date date, boolean forceNoTimeWhenNoData )
	{
		if ( date == null )
		{
			return null;
		}
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime ( date );

		if ( isToday ( dateCal ) )
		{
			return getFormattedTime ( date );
		}

		return getFormattedDateTime ( dateCal, forceNoTimeWhenNoData );
	}

	/**
	 * The end shows only its time when it falls on the same day as the start; otherwise it gets
	 * its own date and time. For example, 9:00 to 17:00 on one day fills the between resource with
	 * the start date, 9:00 and 17:00.
	 */
	public static String formatBetween ( Date startDate, Date endDate, boolean forceNoTimeWhenNoData )
	{
		Calendar startDateCal = Calendar.getInstance();
		startDateCal.setTime ( startDate );
		Calendar endDateCal = Calendar.getInstance();
		endDateCal.setTime ( endDate );

		String startDateString = getDateString ( startDateCal, forceNoTimeWhenNoData );
		String startTimeString = getFormattedTime ( startDate );
		String endTimeString = isSameDay ( startDateCal, endDateCal ) ? getFormattedTime ( endDate ) : getFormattedDateTime ( endDateCal, forceNoTimeWhenNoData );
		return String.format ( getText ( R.string.date_formatter_between ), startDateString, startTimeString, endTimeString );
	}

	public static String formatDate ( Date date )
	{
		return getFormattedDate ( date );
	}

	public static String formatDateTime ( Date date, boolean forceNoTimeWhenNoData )
	{
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime ( date );

		return getFormattedDateTime ( dateCal, forceNoTimeWhenNoData );
	}

	public static String formatTime ( Date date )
	{
		return getFormattedTime ( date );
	}

	public static String formatToDateTimeString ( Date date )
	{
		// Always an absolute date followed by a space and the time; day names are never used.
		return String.format ( "%s %s", getFormattedDate ( date ), getFormattedTime ( date ) );
	}
}
