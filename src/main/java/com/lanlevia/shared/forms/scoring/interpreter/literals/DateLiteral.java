/*
 * Wraps a java.util.Date for the interpreter with equality, formatting, day arithmetic and
 * ordering. Day arithmetic builds a new DateLiteral through a Calendar in the default time zone.
 * Comparisons and daysBetween work on millisecond timestamps.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

import formatting.DateFormatter;
import di.ServiceLocator;

import java.util.Calendar;
import java.util.Date;

public class DateLiteral extends Literal {
    private Date date;

    /**
     * Stores the given Date reference, which getDate and setDate then share with callers.
     */
    public DateLiteral(Date date) {
	super();
	this.date = new Date(0);
	this.date = date;
    }

    public Date getDate() {
	return this.date;
    }
    
    public void setDate(Date date) {
	this.date = date;
    }
    
    /**
     * Date.equals compares milliseconds, so the same day at different times is unequal; a null
     * literal compares unequal.
     */
    private static BooleanLiteral datesEqual(DateLiteral left, DateLiteral right) {
	if (left == null || right == null) {
	    return new BooleanLiteral(false);
	}
	return new BooleanLiteral(left.date.equals(right.date));
    }

    @Override
    public boolean equals(Object toCompare) {
	if (toCompare != null && toCompare instanceof DateLiteral)
	    return datesEqual(this, (DateLiteral) toCompare).getValue();
	return false;
    }

    /**
     * The DateFormatter is looked up through the ServiceLocator default on every call.
     */
    public final String formatDate(String format) {
	DateFormatter dateFormatter = ServiceLocator.getDefault().getInstance(DateFormatter.class);
	return dateFormatter.format(date, format);
    }
    
    @Override
    public String toString() {
	return this.date.toString();
    }

    public static DateLiteral addDays(DateLiteral date, NumberLiteral days) {
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(date.getDate());
	// The lenient default Calendar rolls an out-of-range day into the next month, so day 30 of a
	// 31-day month plus 3 becomes day 2 of the next month; intValue drops any fraction, so 1.9
	// days adds 1.
	calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + days.getValue().intValue());
	return new DateLiteral(calendar.getTime());
    }

    public static DateLiteral subtractDays(DateLiteral left, NumberLiteral right) {
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(left.getDate());
	// Subtracting past day 1 rolls back into the previous month in the same way.
	calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - right.getValue().intValue());
	return new DateLiteral(calendar.getTime());
    }

    public static NumberLiteral daysBetween(DateLiteral left, DateLiteral right) {
	DateLiteral dateOne = left, dateTwo = right;
	long dateOneInMs = dateOne.getDate().getTime();
	long dateTwoInMs = dateTwo.getDate().getTime();
	// Signed, positive when left is later; dividing by 86,400,000 ms turns 36 hours into 1.5, and
	// a span crossing a daylight-saving change can give a fraction.
	long timeDiff = dateOneInMs - dateTwoInMs;
	double daysDiff = timeDiff / (1000.0 * 60 * 60 * 24);

	return new NumberLiteral(daysDiff);
    }

    public static BooleanLiteral sameDate(DateLiteral left, DateLiteral right) {
	return datesEqual(left, right);
    }

    public static BooleanLiteral datesNotEqual(DateLiteral left, DateLiteral right) {
	return BooleanLiteral.not(DateLiteral.datesEqual(left, right));
    }

    /**
     * The four ordering tests compare raw millisecond timestamps, time of day included.
     */
    public static BooleanLiteral isAfterOrEqual(DateLiteral left, DateLiteral right) {
	DateLiteral date1 = (DateLiteral) left;
	DateLiteral date2 = (DateLiteral) right;
	return new BooleanLiteral(date1.date.getTime() >= date2.date.getTime());
    }

    public static BooleanLiteral isBeforeOrEqual(DateLiteral left, DateLiteral right) {
	DateLiteral date1 = (DateLiteral) left;
	DateLiteral date2 = (DateLiteral) right;
	return new BooleanLiteral(date1.date.getTime() <= date2.date.getTime());
    }

    public static BooleanLiteral isAfter(DateLiteral left, DateLiteral right) {
	DateLiteral date1 = (DateLiteral) left;
	DateLiteral date2 = (DateLiteral) right;
	return new BooleanLiteral(date1.date.getTime() > date2.date.getTime());
    }

    public static BooleanLiteral isBefore(DateLiteral left, DateLiteral right) {
	DateLiteral date1 = (DateLiteral) left;
	DateLiteral date2 = (DateLiteral) right;
	return new BooleanLiteral(date1.date.getTime() < date2.date.getTime());
    }
}
