/*
 * Carries a Calendar picked on the date-time picker, with flags for whether it is the from date
 * and whether time format applies. Unlike most events here, every field also has a setter, so a
 * receiver can change the event in place.
 */
package com.lanlevia.visits.events;

import java.util.Calendar;

/**
 * An event occurs when user selected date or time on DateTime picker
 */
public class DateTimePickerSelected {
    private Calendar selectedDate;
    private boolean fromDate;
    private boolean timeFormat;

    public DateTimePickerSelected(Calendar selectedDate, boolean fromDate, boolean timeFormat) {
        this.selectedDate = selectedDate;
        this.fromDate = fromDate;
        this.timeFormat = timeFormat;
    }

    /**
     * Returns the very Calendar passed in, not a copy, so changing it changes the event for every
     * holder.
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public boolean isFromDate() {
        return fromDate;
    }

    public boolean isTimeFormat() {
        return timeFormat;
    }

    public void setFromDate(boolean fromDate) {
        this.fromDate = fromDate;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setTimeFormat(boolean timeFormat) {
        this.timeFormat = timeFormat;
    }
}
