/*
 * Date-only answer: it is stored as an ISO date string and displayed in DateFormatter's date
 * format.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.DateUtils;

import java.util.Calendar;

public class DateAnswer extends DateTimeAnswer {

    @Override
    protected String format(Calendar value) {
        return DateUtils.formatIsoDate(value.getTime());
    }

    @Override
    public String getDisplayValue() {
        if (getValue() != null) {
            return DateFormatter.formatDate(((Calendar) getValue()).getTime());
        }

        // Reached only when the value is null, where the parent display gives an empty string.
        return super.getDisplayValue();
    }
}
