/*
 * Units of a duration, declared largest to smallest; the dialog and formatter rely on that order.
 */
package com.lanlevia.forms.ui;

public enum DurationPart
{
    YEARS, WEEKS, DAYS, HOURS, MINUTES, SECONDS, MILLISECONDS;

    public static DurationPart from(String s)
    {
        for (DurationPart part : values())
        {
            if (part.name().equalsIgnoreCase(s))
                return part;
        }
        return null;
    }
}
