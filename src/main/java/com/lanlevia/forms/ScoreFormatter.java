/*
 * Implements DateFormatter with java.text: each call builds a fresh SimpleDateFormat or
 * DecimalFormat from the given pattern, so no formatter instance is shared between calls or
 * threads.
 */
package com.lanlevia.forms;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import formatting.DateFormatter;

public class ScoreFormatter implements DateFormatter {
    @Override
    public String format(Date date, String format) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    @Override
    public String format(Double value, String format) {
        final DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(value.doubleValue());
    }
}
