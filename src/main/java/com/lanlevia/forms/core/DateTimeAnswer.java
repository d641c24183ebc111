/*
 * Answer whose value is a Calendar or null. Text input is parsed by trying every format DateUtils
 * knows, text output is ISO date-time, and display goes through DateFormatter; setValue rejects
 * any other type.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;

import java.util.Calendar;

public class DateTimeAnswer extends Answer {

    private boolean tryParse(String value, MutableHolder<Calendar> out) {
        if (value == null) {
            return false;
        }
        return DateUtils.tryParseAllFormats(value, out);
    }

    protected String format(Calendar value) {
        return DateUtils.formatIsoDateTime(value.getTime());
    }

    @Override
    public String getAsString() {
        if (getValue() == null) {
            return super.getAsString();
        }
        return format((Calendar) getValue());
    }

    @Override
    public String getDisplayValue() {
        if (getValue() != null) {
            return DateFormatter.formatToDateTimeString(((Calendar) getValue()).getTime());
        }
        return "";
    }

    @Override
    public void setAsString(String value) {
        if (StringUtils.isEmpty(value)) {
            setValue(null);
        } else {
            MutableHolder<Calendar> out = new MutableHolder<Calendar>();

            // Example: "...T10:00:00+01:00" loses "+01:00", and "...T10:00:00-0500" loses "-0500"
            // because the text after the last colon, ":00-0500", contains a minus.
            if (value.contains("-") && value.contains(":")) {//datetime strings with a suffix indicating the offset from UTC need to be stripped
                if (value.contains("+")) {
                    value = value.substring(0, value.indexOf("+"));
                } else if (value.substring(value.lastIndexOf(":")).contains("-")) {//strip a negative offset following the time
                    value = value.substring(0, value.lastIndexOf("-"));
                }
            }

            // If parsing fails the previous value stays; only empty or null input clears it.
            if (tryParse(value, out)) {
                setValue(out.getValue());
            }
        }
    }

    @Override
    public void setValue(Object value)
    {
        // Restricting values to Calendar keeps the casts in getAsString and getDisplayValue valid.
        if (value != null && !(value instanceof Calendar)) {
            throw new IllegalArgumentException("value is not of type Calendar");
        }

        super.setValue(value);
    }
}
