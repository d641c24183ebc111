/*
 * Turns a follow-up slot's start and end dates into short display strings for data binding. Each
 * method passes one date to format with a fixed pattern in the device's locale, and the day number
 * and month come from the start date.
 */
package com.lanlevia.common.ui;

import com.lanlevia.common.entities.FollowUpSlotEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the parts of a follow-up slot that a slot row shows: day, weekday, month and times.
 */
public class TimeSlotBindingFormatter {

    public CharSequence getStartTime(FollowUpSlotEntry entry) {
        // "HH:mm" is a 24-hour clock, so half past two in the afternoon shows as 14:30.
        return entry == null ? null : format("HH:mm", entry.getStartDateTime());
    }

    public CharSequence getEndTime(FollowUpSlotEntry entry) {
        return entry == null ? null : format("HH:mm", entry.getEndDateTime());
    }

    public CharSequence getStartDayOfWeek(FollowUpSlotEntry entry) {
        return entry == null ? null : format("EEE", entry.getStartDateTime());
    }

    public CharSequence getEndDayOfWeek(FollowUpSlotEntry entry) {
        return entry == null ? null : format("EEE", entry.getEndDateTime());
    }

    public CharSequence getStartDay(FollowUpSlotEntry entry) {
        return entry == null ? null : format("d", entry.getStartDateTime());
    }

    public CharSequence getMonth(FollowUpSlotEntry entry) {
        return entry == null ? null : format("MMM", entry.getStartDateTime());
    }

    private static String format(String pattern, Date date) {
        // Builds a new formatter on each call, since SimpleDateFormat is not thread-safe; a null
        // entry or date gives null.
        return date == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
