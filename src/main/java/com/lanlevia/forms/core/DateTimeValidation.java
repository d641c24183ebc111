/*
 * Checks a Calendar value against optional minimum and maximum bounds taken from its
 * DateTimeElement. validate runs the base element checks first, then calls validateAgainstDate
 * once for the minimum and once for the maximum. Each failing call appends its own fragment to a
 * shared StringBuilder. If either check fails, getMessageBase picks a lead text, it is put in
 * front of the fragments, and the whole text is added as one message.
 */
package com.lanlevia.forms.core;

import android.content.Context;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.SettingsHolder;

import java.util.Calendar;
import java.util.Date;

public class DateTimeValidation extends ElementValidation<DateTimeElement> {
    /**
     * Date and Time display types always get their own lead text. Any other type picks by which
     * bounds are configured, not by which one failed: date and time bounds together give the
     * date-time text, date bounds only give the date text, and otherwise the time text is used.
     */
    private String getMessageBase(DateTimeType displayType, boolean calendarOutOfRange, boolean timeOutOfRange) {
        switch (displayType) {
            case Date:
                return SettingsHolder.getSettings().getString(R.string.forms_core_validation_date_base_message);
            case Time:
                return SettingsHolder.getSettings().getString(R.string.forms_core_validation_time_base_message);
            default:
                if (calendarOutOfRange)
                    if (timeOutOfRange)
                        return SettingsHolder.getSettings().getString(R.string.forms_core_validation_date_time_base_message);
                    else
                        return SettingsHolder.getSettings().getString(R.string.forms_core_validation_date_base_message);
                else
                    return SettingsHolder.getSettings().getString(R.string.forms_core_validation_time_base_message);
        }
    }

    /**
     * Returns false and appends a fragment when date.compareTo(bound) equals compareFor. A
     * compareFor of -1 rejects values before the bound and 1 rejects values after it, so a value
     * equal to the bound passes. With neither a date nor a time bound there is nothing to check.
     */
    private boolean validateAgainstDate(StringBuilder message, Calendar date, String checkDate, String checkTime, int compareFor, String format) {
        if (
                (
                        (checkDate == null || checkDate.length() == 0) &&
                                (checkTime == null || checkTime.length() == 0)
                )
                )
            return true;

        Calendar checkAgainstDate = Calendar.getInstance();

		/* copy of the value with its time cleared, so that days can be compared */
        checkAgainstDate.setTime(date.getTime());
        DateUtils.clearTime(checkAgainstDate);

		/* Create in memory another calendar that lets us compare like days */
        Calendar checkIn = Calendar.getInstance();
        DateUtils.clearTime(checkIn);

        if (checkDate != null && checkDate.length() != 0) {
            Date dateDate = new Date();
            // A date bound is resolved by DateUtils.shiftDate starting from today. Without one,
            // the bound takes the value's own day.
            checkIn.setTime(DateUtils.shiftDate(dateDate, checkDate));
            DateUtils.clearTime(checkIn);
        } else {
            // With only a time bound, the bound falls on the value's own day, so only times within
            // that day are compared. For example, a value at 08:30 against a minimum time of 09:00
            // becomes 08:30 vs 09:00 on the same day, which gives -1 and fails.
            checkIn = checkAgainstDate;
        }
        // The seconds and milliseconds are cleared on the caller's own Calendar, so the value
        // handed to validate keeps them cleared after any time check.
        if (checkTime != null && checkTime.length() != 0) {
			/* reset the value's seconds and milliseconds so that they don't affect comparison */
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            Date dateTime = DateUtils.parseDateTime(checkTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            checkIn.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
            checkIn.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        } else {
            // Without a time bound, the value is replaced by its time-cleared copy, so the
            // comparison is by day only. For example, a value on the 3rd at 18:00 against a bound
            // that resolves to the 5th compares the 3rd with the 5th, gives -1, and fails a
            // minimum check.
            date = checkAgainstDate;
        }
        if (date.compareTo(checkIn) == compareFor) {
            Context context = ServiceLocator.getDefault().getInstance(Context.class);
            // The fragment is the bound's time, then the "on" text when both parts are present,
            // then the bound's date. It is substituted into the min or max format string.
            String dateOutOfRange = "";
            if (checkTime != null && checkTime.length() != 0) {
                dateOutOfRange += DateFormatter.formatTime(checkIn.getTime());
            }
            if (checkDate != null && checkDate.length() != 0) {
                if (dateOutOfRange.length() > 0) {
                    dateOutOfRange += context.getResources().getString(R.string.forms_core_validation_on_message);
                }
                dateOutOfRange += DateFormatter.formatDate(checkIn.getTime());
            }
            message.append(
                    String.format(
                            format,
                            dateOutOfRange
                    )
            );
            return false;
        }
        return true;
    }

    @Override
    protected boolean validate(DateTimeElement element, Object value, MessageCollection messages) {
        StringBuilder message = new StringBuilder();

        // A failure in the base element checks ends validation at once, with no range message.
        if (!super.validate(element, value, messages))
            return false;

        // A null value skips the range checks entirely.
        if (value == null)
            return true;

        if (value instanceof Calendar) {
            Calendar date = (Calendar) value;

            boolean noError = validateAgainstDate(
                    message,
                    date,
                    element.getMinDate(),
                    element.getMinTime(),
                    -1,
                    SettingsHolder.getSettings().getString(R.string.forms_core_validation_date_time_min_message)
            );

            // The maximum check is always evaluated, so a broken minimum does not suppress the
            // maximum's fragment.
            if (validateAgainstDate(
                    message,
                    date,
                    element.getMaxDate(),
                    element.getMaxTime(),
                    1,
                    SettingsHolder.getSettings().getString(R.string.forms_core_validation_date_time_max_message)
            ) & noError) {
                noError = true;
            } else {
                noError = false;
            }

            if (!noError) {
                boolean calendarOutOfRange = false;
                boolean timeOutOfRange = false;

                if (element.getMaxDate() != null && element.getMaxDate().length() > 0
                        || element.getMinDate() != null && element.getMinDate().length() > 0)
                    calendarOutOfRange = true;

                if (element.getMaxTime() != null && element.getMaxTime().length() > 0
                        || element.getMinTime() != null && element.getMinTime().length() > 0)
                    timeOutOfRange = true;

                message.insert(0, getMessageBase(element.getDisplayType(), calendarOutOfRange, timeOutOfRange));

                messages.add(
                        MessageHelper.createMessage(
                                message
                        )
                );
            }

            return noError;
        } else {
            // A value that is not a Calendar is rejected with the type message, and the bounds are
            // never looked at.
            messages.add(
                    createMessage(
                            SettingsHolder.getSettings().getString(R.string.forms_core_validation_date_time_type_message)
                    )
            );
            return false;
        }
    }
}
