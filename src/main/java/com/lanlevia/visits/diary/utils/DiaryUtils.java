/*
 * Static helpers for the diary view. They count day distances and compare days on Calendar values,
 * and compute the visit load range around a selected date. They build duration and month titles
 * from localized resources and patterns. They also convert between a time of day and a vertical
 * distance in the day grid, which is measured from a top offset using off-peak and peak heights
 * per hour.
 */
package com.lanlevia.visits.diary.utils;

import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.HOUR;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import com.lanlevia.R;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.SettingsHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DiaryUtils {

    private static final int MINUTES_IN_HOUR = 60;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MILLISECONDS_IN_SECOND = 1000;
    public static final int DEFAULT_VISIT_DURATION = 30;
    public static final int DEFAULT_DIARY_EVENT_DURATION = 15;

    /**
     * Steps a clone forward one day at a time, first until the years match and then until the day
     * of year matches, so the caller's calendar is untouched and time of day is ignored. End is
     * expected on or after start. Example: from day 364 of a 365-day year to day 2 of the next,
     * the first loop takes 2 steps and the second 1, giving 3.
     */
    private static int calculateDayDistance(Calendar start, Calendar end) {
        Calendar currentCalendar = (Calendar) start.clone();
        int daysBetween = 0;

        while(currentCalendar.get(YEAR) != end.get(YEAR)) {
            currentCalendar.add(DAY_OF_YEAR, 1);
            daysBetween++;
        }

        while(currentCalendar.get(DAY_OF_YEAR) != end.get(DAY_OF_YEAR)) {
            currentCalendar.add(DAY_OF_YEAR, 1);
            daysBetween++;
        }

        return daysBetween;
    }

    private static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    private static boolean isSameMonth(Calendar calendarA, Calendar calendarB) {
        return calendarA.get(MONTH) == calendarB.get(MONTH);
    }

    public static void clearHours(Calendar calendar) {
        calendar.set(HOUR, 0);
        DateUtils.clearTime(calendar);
    }

    /**
     * Returns a new Date truncated to the whole minute, using a default-zone calendar. The
     * argument is not changed.
     */
    public static Date clearSeconds(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * Splits the minutes into whole days, leftover hours and leftover minutes, then shows at most
     * two adjacent units. Example: 1530 gives 1 day, 25 - 24 = 1 hour and 1530 - 1500 = 30
     * minutes, so only days and hours are shown. 90 gives hours and minutes. 0 gives a zero-minute
     * string, and negative input gives an empty string.
     */
    public static String formatDuration(long minutes, boolean fullLength) {
        if(minutes < 0) {
            return "";
        }

        long days = TimeUnit.MINUTES.toDays(minutes);
        long hours = TimeUnit.MINUTES.toHours(minutes) - TimeUnit.DAYS.toHours(TimeUnit.MINUTES.toDays(minutes));
        long minutesPart = TimeUnit.MINUTES.toMinutes(minutes) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(minutes));

        String dayString = formatDurationPart(days, fullLength, R.string.days_short, R.string.day, R.string.days);
        String hoursString = formatDurationPart(hours, fullLength, R.string.hours_short, R.string.hour, R.string.hours);
        String minutesString = formatDurationPart(minutesPart, fullLength, R.string.minutes_short, R.string.minute, R.string.minutes);

        boolean addDays = days > 0;
        boolean addHours = hours > 0;
        boolean addMinutes = minutesPart > 0;

        // When days are present, minutes are never shown. 1470 minutes gives 1 day and 0 hours, so
        // only the day text is returned.
        if(addDays && !addHours) {
            return dayString;
        } else if(addDays && addHours) {
            return String.format("%1$s %2$s", dayString, hoursString);
        } else if(addHours && !addMinutes) {
            return hoursString;
        } else if(addHours && addMinutes) {
            return String.format("%1$s %2$s", hoursString, minutesString);
        } else {
            return minutesString;
        }
    }

    /**
     * Picks the short resource unless fullLength is set. Otherwise it picks the singular resource
     * only for exactly 1 and the plural one for anything else, including 0. The chosen localized
     * string is used as the format pattern for the value.
     */
    private static String formatDurationPart(long value, boolean fullLength, int shortViewId, int singularViewId, int pluralVieId) {
        if(!fullLength) {
            return String.format(SettingsHolder.getSettings().getString(shortViewId), value);
        }

        return String.format(SettingsHolder.getSettings().getString(value != 1 ? pluralVieId : singularViewId), value);
    }

    /**
     * Compares against today with its time cleared. A selected time later today is after that
     * midnight and gives 0, and earlier days give a negative count of days back.
     */
    public static int getDayDistance(Calendar selected) {
        Calendar today = Calendar.getInstance();
        clearHours(today);

        if(selected.after(today)) {
            return calculateDayDistance(today, selected);
        } else {
            return -calculateDayDistance(selected, today);
        }
    }

    /**
     * The "E dd" pattern gives the abbreviated weekday and the two-digit day of month in the
     * default locale.
     */
    public static String getDayName(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd", Locale.getDefault());
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    public static long getDiaryItemDuration(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * Integer division truncates, so 119,999 ms gives 119 seconds and then 1 minute.
     */
    public static long getDiaryItemDurationMinutes(Date start, Date end) {
        return (end.getTime() - start.getTime()) / MILLISECONDS_IN_SECOND / SECONDS_IN_MINUTE;
    }

    /**
     * Scales minutes by (hourLength + peakHeight) per 60 minutes. Example: hourLength 40,
     * peakHeight 10 and 90 minutes give 50 * 90 / 60 = 75. Any duration of 1440 minutes or more is
     * treated as exactly 1440.
     */
    public static float getDiaryItemHeight(float offPeakHeight, float hourLength, float peakHeight, long durationMinutes) {
        // Items of a day or longer are capped at 24 hours
        long duration = TimeUnit.MINUTES.toHours(durationMinutes) >= 24 ? 24 * MINUTES_IN_HOUR : durationMinutes;
        return (hourLength + peakHeight) * duration / MINUTES_IN_HOUR;
    }

    /**
     * Adds hour off-peak heights and hour + 1 peak heights, then the part of an hour for the
     * minutes. Example: top 0, off-peak 40, peak 10, hour 2, minutes 30 give 80 + 30 + 25 = 135.
     */
    public static float getDistanceForHour(float offPeakTop, float offPeakHeight, float peakHeight, int minutes, int hour) {
        return offPeakTop + (hour * offPeakHeight) + ((hour + 1) * peakHeight) +
                (minutes * (offPeakHeight + peakHeight) / MINUTES_IN_HOUR);
    }

    /**
     * If either argument is null, returns an empty string.
     */
    public static String getDiaryMonthTitle(Calendar startWeek, Calendar endWeek) {
        if (startWeek == null || endWeek == null) {
            return "";
        }

        String monthYearStringFormatted = "";
        Calendar today = Calendar.getInstance();
        int currentYear = today.get(YEAR);

        // isSameMonth compares only the MONTH field. A matching month uses the full month name of
        // endWeek, with the year shown only when startWeek is outside the current year.
        if (isSameMonth(startWeek, endWeek)) {
            StringBuilder monthYearFormatBuilder = new StringBuilder();
            monthYearFormatBuilder.append("MMMM");

            if (startWeek.get(YEAR) != currentYear) {
                monthYearFormatBuilder.append(" yyyy");
            }

            SimpleDateFormat monthYearStringDateFormat =
                    new SimpleDateFormat(monthYearFormatBuilder.toString(), Locale.getDefault());
            monthYearStringFormatted = monthYearStringDateFormat.format(new Date(endWeek.getTimeInMillis()));
        } else {
            StringBuilder monthYearFormatBuilder = new StringBuilder();
            monthYearFormatBuilder.append("MMM");

            // The year is left off only when both ends fall in the current year. Otherwise both
            // abbreviated months carry their year.
            if (!(startWeek.get(YEAR) == endWeek.get(YEAR) && startWeek.get(YEAR) == currentYear &&
                    endWeek.get(YEAR) == currentYear)) {
                monthYearFormatBuilder.append(" yyyy");
            }

            SimpleDateFormat monthYearStringDateFormat =
                    new SimpleDateFormat(monthYearFormatBuilder.toString(), Locale.getDefault());
            String startMonth = monthYearStringDateFormat.format(new Date(startWeek.getTimeInMillis()));
            String endMonth = monthYearStringDateFormat.format(new Date(endWeek.getTimeInMillis()));

            monthYearStringFormatted = startMonth + " - " + endMonth;
        }

        return monthYearStringFormatted;
    }

    /**
     * Together with the start of the range, which is daysLoaded days before the selected date,
     * this spans 3 * daysLoaded days inclusive. Example: 7 gives from 7 days before to 13 days
     * after, 21 days.
     */
    public static Date getEndOfVisitsLoadRange(Date selectedDate, int daysLoaded) {
        return addDaysToDate(selectedDate, daysLoaded * 2 - 1);
    }

    /**
     * Keeps the current date and seconds, and sets only the hour and minute derived from the
     * distance below the top offset. Example: top 20, off-peak 40, peak 10, distance 145 give 125
     * / 50, so hour 2, and (125 - 100) * 60 / 50, so minute 30.
     */
    public static Calendar getHourForDistance(float offPeakTop, float offPeakHeight, float peakHeight, float distance) {
        Calendar calendar = Calendar.getInstance();
        float hourLength = offPeakHeight + peakHeight;

        distance -= offPeakTop;
        int hour = (int)(distance / hourLength);
        int minute = (int)((distance - hour * hourLength) * MINUTES_IN_HOUR / hourLength);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    public static Date getStartOfVisitsLoadRange(Date selectedDate, int daysLoaded) {
        return addDaysToDate(selectedDate, -daysLoaded);
    }

    /**
     * Compares year and day of year only, so times on the same day match. Each calendar's own zone
     * decides its fields.
     */
    public static boolean isSameDay(Calendar calendar, Calendar sameDayCalendar) {
        int year = sameDayCalendar.get(Calendar.YEAR);
        int day = sameDayCalendar.get(DAY_OF_YEAR);
        boolean isSameYear = calendar.get(Calendar.YEAR) == year;
        boolean isSameDay = calendar.get(DAY_OF_YEAR) == day;

        return isSameYear && isSameDay;
    }

    public static boolean isSameDay(Date date, Calendar sameDayCalendar) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return isSameDay(calendar, sameDayCalendar);
    }
}
