/*
 * Turns a Duration into a comma-separated text of plural strings, largest part first, prefixed
 * with "- " when negative. buildText walks the parts from years down to seconds, carrying the
 * amount of each hidden part into the next shown part; hidden parts are also written to a deferred
 * list, which a later shown part clears because it now counts them. If no shown part comes after
 * them, the deferred texts are appended unless smallestDenominationOnly is set. With no text at
 * all, getEmptyValueString gives a zero for the smallest shown part.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DurationFormatter
{
    private static String buildText(Duration duration, HashSet<DurationPart> displayOptions, boolean smallestDenominationOnly)
    {
        List<String> bits = new ArrayList(7);
        int years = Math.abs(duration.getYears());
        int weeks = Math.abs(duration.getWeeks());
        int days = Math.abs(duration.getDays());
        int hours = Math.abs(duration.getHours());
        int minutes = Math.abs(duration.getMinutes());
        // Milliseconds are rounded into the seconds: 30 s and 600 ms shows 31 s, while 499 ms adds
        // nothing.
        int seconds = 0 + Math.abs(duration.getSeconds()) + ((int) Math.abs(Math.round(((double) duration.getMilliseconds()) / 1000.0)));
        List<String> deferred = new ArrayList();
        // Hidden larger parts, counted in the unit of the part being handled.
        int carry = 0;

        if (years > 0)
        {
            if (!displayOptions.contains(DurationPart.YEARS))
            {
                // A year counts as 365 days, carried into weeks or days.
                carry = years * 365;
                days += years;
            } else
            {
                bits.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_years, years));
            }
        }

        if (weeks > 0 || carry > 0)
        {
            if (displayOptions.contains(DurationPart.WEEKS))
            {
                // 1 year, 2 weeks and 3 days with years hidden shows 54 weeks here (2 + 368/7) and
                // leaves 368 % 7 = 4 days.
                bits.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_weeks,
                        weeks + ((carry + Math.abs(duration.getDays())) / 7)));
                days = (carry + Math.abs(duration.getDays())) % 7;
                carry = 0;
            } else
            {
                // With weeks hidden, the deferred text still shows whole weeks found in the days.
                if (weeks > 0 || days / 7 > 0)
                {
                    deferred.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_weeks, (days / 7) + weeks));
                    days %= 7;
                }

                carry += weeks * 7;
            }
        }

        if (days > 0 || carry > 0)
        {
            if (displayOptions.contains(DurationPart.DAYS))
            {
                // With weeks hidden and days shown, 2 weeks and 3 days shows 17 days, and the
                // deferred week text is dropped.
                bits.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_days,
                        carry + (carry != 0 ? Math.abs(duration.getDays()) : days)));
                deferred.clear();
                carry = 0;
            } else
            {
                if (days > 0)
                {
                    deferred.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_days, days));
                }

                // Hidden days turn into hours: carried days plus the original day count, or the
                // remaining days alone, times 24.
                carry = (carry != 0 ? carry + Math.abs(duration.getDays()) : days) * 24;
            }
        }

        if (hours > 0 || carry > 0)
        {
            if (displayOptions.contains(DurationPart.HOURS))
            {
                // With only hours shown, 1 day and 2 hours arrives as carry 24 and shows 26 hours.
                bits.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_hours, hours + carry));
                deferred.clear();
                carry = 0;
            } else
            {
                if (hours > 0)
                {
                    deferred.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_hours, hours));
                }

                carry = (carry + hours) * 60;
            }
        }

        if (minutes > 0 || carry > 0)
        {
            if (displayOptions.contains(DurationPart.MINUTES))
            {
                bits.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_minutes, minutes + carry));
                deferred.clear();
                carry = 0;
            } else
            {
                if (minutes > 0)
                {
                    deferred.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_minutes, minutes));
                }

                carry = (carry + minutes) * 60;
            }
        }

        if (seconds > 0 || carry > 0)
        {
            if (displayOptions.contains(DurationPart.SECONDS))
            {
                seconds += carry;

                // Zero seconds after the carry adds no text and leaves the deferred list.
                if (seconds > 0)
                {
                    bits.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_seconds, seconds));
                    deferred = new ArrayList();
                }
            } else if (seconds > 0)
            {
                deferred.add(SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_seconds, seconds));
            }
        }

        // Example with only days shown: 5 hours 30 minutes has no shown part to land in, so the
        // text is the deferred hours and minutes, or with smallestDenominationOnly the zero-days
        // text.
        if (deferred.size() > 0 && !smallestDenominationOnly)
        {
            bits.addAll(deferred);
        }

        if (bits.size() == 0)
        {
            return getEmptyValueString(displayOptions);
        } else
        {
            StringBuilder sb = new StringBuilder();
            if (duration.isNegative())
            {
                // The sign is only written when some part is shown; a zero text never carries it.
                sb.append("- ");
            }

            sb.append(StringUtils.join(", ", bits));
            return sb.toString();
        }
    }

    public static String format(Duration duration, boolean smallestDenominationOnly)
    {
        if (duration == null)
        {
            throw new IllegalArgumentException("duration");
        } else
        {
            // All parts except MILLISECONDS are shown, so milliseconds only appear rounded into
            // seconds.
            HashSet<DurationPart> displayOptions = new HashSet();
            displayOptions.add(DurationPart.YEARS);
            displayOptions.add(DurationPart.WEEKS);
            displayOptions.add(DurationPart.DAYS);
            displayOptions.add(DurationPart.HOURS);
            displayOptions.add(DurationPart.MINUTES);
            displayOptions.add(DurationPart.SECONDS);
            return format(duration, displayOptions, smallestDenominationOnly);
        }
    }

    private static String getEmptyValueString(HashSet<DurationPart> displayOptions)
    {
        // Picks the zero text of the smallest shown part; with none of years to seconds shown it
        // falls back to minutes.
        DurationPart[] values = DurationPart.values();

        // skips MILLISECONDS, the last part
        for (int y = values.length - 2; y >= 0; --y)
        {
            if (displayOptions.contains(values[y]))
            {
                switch (values[y])
                {
                    case YEARS:
                        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_years, 0);
                    case WEEKS:
                        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_weeks, 0);
                    case DAYS:
                        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_days, 0);
                    case HOURS:
                        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_hours, 0);
                    case MINUTES:
                        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_minutes, 0);
                    case SECONDS:
                        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_seconds, 0);
                }
            }
        }

        return SettingsHolder.getSettings().getStringAt(R.plurals.form_duration_minutes, 0);
    }

    public static String format(Duration duration, HashSet<DurationPart> displayOptions, boolean smallestDenominationOnly)
    {
        // Only displayOptions is checked here; the other overload checks the duration.
        if (displayOptions == null)
        {
            throw new IllegalArgumentException("includes");
        } else
        {
            return buildText(duration, displayOptions, smallestDenominationOnly);
        }
    }
}
