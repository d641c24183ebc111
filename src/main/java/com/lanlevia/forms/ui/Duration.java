package com.lanlevia.forms.ui;

import com.lanlevia.core.DateUtils;
import com.lanlevia.forms.core.DurationSaveMode;

import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class Duration
{
    /**
     * Magnitudes only; the sign lives in negative.
     */
    private int days;
    private int hours;
    private int milliseconds;
    private int minutes;
    private boolean negative;
    private int seconds;
    private DurationSaveMode saveMode;
    private int weeks;
    private int years;

    public Duration(double duration, HashSet<DurationPart> displayOptions, DurationSaveMode saveMode)
    {
        this(duration, saveMode);
        this.modifyDuration(displayOptions);
    }

    public Duration(double duration, DurationSaveMode saveMode)
    {
        this.saveMode = saveMode;
        this.setDuration(duration);
    }

    /**
     * Sign stays positive.
     */
    public Duration(int y, int w, int d, int h, int m, int s, int ms, DurationSaveMode saveMode)
    {
        // Parts are stored as given, without normalising, so hours may exceed 23; the dialog
        // relies on this when a picker absorbs larger units.
        this.years = y;
        this.weeks = w;
        this.days = d;
        this.hours = h;
        this.minutes = m;
        this.seconds = s;
        this.milliseconds = ms;
        this.saveMode = saveMode;
    }

    public Duration(Date start, Date end)
    {
        this.setDuration(this.durationBetween(start, end));
    }

    private double durationBetween(Date start, Date end)
    {
        // Milliseconds between the dates over 86400000 ms per day; 36 hours apart gives 1.5, and
        // an end before the start gives a negative value.
        return ((double) (end.getTime() - start.getTime())) / ((double) 86400000);
    }

    // Folds parts that are not displayed into the next smaller displayed part
    private void modifyDuration(HashSet<DurationPart> displayOptions)
    {
        // Example with weeks shown but years hidden: 1 year, 2 weeks, 6 days becomes 54 weeks, 7
        // days here, and the weeks branch below turns that into 55 weeks, 0 days.
        if (this.years > 0 && !displayOptions.contains(DurationPart.YEARS))
        {
            // a year is 52 weeks and 1 day
            this.weeks = this.weeks + this.years * 52;
            this.days += this.years;
            this.years = 0;
        }

        if (!displayOptions.contains(DurationPart.WEEKS))
        {
            this.days += this.weeks * 7;
            this.weeks = 0;
        }
        else
        {
            // When weeks are shown, days of 7 or more roll into weeks so days stay below 7.
            int days = this.days;
            this.weeks = this.weeks + days / 7;
            this.days = days % 7;
        }

        if (this.days > 0 && !displayOptions.contains(DurationPart.DAYS))
        {
            this.hours += this.days * 24;
            this.days = 0;
        }

        if (this.hours > 0 && !displayOptions.contains(DurationPart.HOURS))
        {
            this.minutes += this.hours * 60;
            this.hours = 0;
        }

        // Folding stops at seconds; seconds are never folded into milliseconds.
        if (this.minutes > 0 && !displayOptions.contains(DurationPart.MINUTES))
        {
            this.seconds += this.minutes * 60;
            this.minutes = 0;
        }
    }

    private void setDuration(double duration)
    {
        this.negative = duration < ((double) 0);
        if (this.negative)
        {
            duration *= (double) -1;
        }

        if (this.saveMode == DurationSaveMode.Minutes)
        {
            // From here on the value counts days in both modes.
            duration /= (double) DateUtils.MINUTES_IN_DAY;
        }

        // Whole days are split by 365 and 7: 400.25 gives 1 year, 5 weeks and 0 days, and the 0.25
        // fraction becomes 21600000 ms, that is 6 hours.
        int dur = (int) duration;
        double remainingFraction = duration - ((double) dur);
        double ms = remainingFraction * 24.0 * 60.0 * 60.0 * 1000.0;
        this.years = dur / 365;
        this.weeks = (dur % 365) / 7;
        this.days = (dur % 365) % 7;
        long milliseconds = Math.round(ms);
        // Rounding can push the fraction up to a full day, so whole days are taken out of the
        // milliseconds before the hours.
        int d = (int) TimeUnit.MILLISECONDS.toDays(milliseconds);
        milliseconds -= TimeUnit.DAYS.toMillis((long) d);
        this.days += d;
        this.hours = (int) TimeUnit.MILLISECONDS.toHours(milliseconds);
        milliseconds -= TimeUnit.HOURS.toMillis((long) this.hours);
        this.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        milliseconds -= TimeUnit.MINUTES.toMillis((long) this.minutes);
        this.seconds = (int) TimeUnit.MILLISECONDS.toSeconds(milliseconds);
        this.milliseconds = ((int) (milliseconds - TimeUnit.SECONDS.toMillis((long) this.seconds))) % 1000;
    }

    public int getDays()
    {
        return this.negative ? -this.days : this.days;
    }

    public int getHours()
    {
        return this.negative ? -this.hours : this.hours;
    }

    public int getMilliseconds()
    {
        return this.negative ? -this.milliseconds : this.milliseconds;
    }

    public int getMinutes()
    {
        return this.negative ? -this.minutes : this.minutes;
    }

    public int getSeconds()
    {
        return this.negative ? -this.seconds : this.seconds;
    }

    public int getWeeks()
    {
        return this.negative ? -this.weeks : this.weeks;
    }

    public int getYears()
    {
        return this.negative ? -this.years : this.years;
    }

    public boolean isNegative()
    {
        return this.negative;
    }

    public double toDouble()
    {
        double d;
        // Rebuilds the value in the unit setDuration read it in; in day mode 1 day and 12 hours
        // gives 1.5.
        if (this.saveMode == DurationSaveMode.Minutes)
        {
            d = (double) (((((this.years * DateUtils.MINUTES_IN_DAY) * 365) + ((this.weeks * DateUtils.MINUTES_IN_DAY) * 7)) + (this.days * DateUtils.MINUTES_IN_DAY)) + (this.hours * DateUtils.MINUTES_IN_HOUR) + this.minutes
                    + (((double) this.seconds) / 60) + ((((double) this.milliseconds) / ((double) 60)) / 1000));
            if (this.negative)
            {
                d *= (double) -1;
            }
        } else
        {
            d = ((double) (this.years * 365)) + ((double) (this.weeks * 7)) + ((double) this.days) + (((double) this.hours) / ((double) 24))
                    + (((double) this.minutes) / 24) / ((double) 60) + (((double) this.seconds) / 24) / ((double) 60) / ((double) 60)
                    + (((double) this.milliseconds) / 24) / ((double) 60) / ((double) 60) / ((double) 1000);
            if (this.negative)
            {
                d *= (double) -1;
            }
        }
        return d;
    }
}
