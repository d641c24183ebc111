/*
 * Handles a date-time answer as a time of day: format builds its text with DateUtils.formatTime,
 * while display text comes from DateFormatter.formatTime, falling back to the superclass when the
 * value is null.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.DateUtils;

import java.util.Calendar;

public class TimeAnswer
        extends DateTimeAnswer {
    @Override
    protected String format(Calendar value) {
        return DateUtils.formatTime(value.getTime());
    }

    @Override
    public String getDisplayValue() {
        if (getValue() != null) {
            return DateFormatter.formatTime(((Calendar) getValue()).getTime());
        }
        return super.getDisplayValue();
    }
}
