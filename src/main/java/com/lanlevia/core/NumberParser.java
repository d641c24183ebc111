package com.lanlevia.core;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Parses numbers written the way the app stores them (UK symbols, as StringUtils.normalizeDecimal
 * writes them). The whole text must be a number.
 */
public class NumberParser {

    public static Number parse(String value) throws ParseException {
        if (value == null) {
            throw new ParseException("null", 0);
        }
        String text = value.trim();
        NumberFormat format = NumberFormat.getInstance(Locale.UK);
        format.setGroupingUsed(false);
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        if (number == null || text.isEmpty() || position.getIndex() != text.length()) {
            throw new ParseException(value, position.getErrorIndex() < 0 ? position.getIndex() : position.getErrorIndex());
        }
        return number;
    }

    /**
     * NaN when the value is not a number.
     */
    public static double toDouble(String value) {
        try {
            return parse(value).doubleValue();
        } catch (ParseException e) {
            return Double.NaN;
        }
    }

    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value == null ? null : value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
