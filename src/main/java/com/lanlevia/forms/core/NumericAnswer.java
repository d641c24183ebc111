/*
 * Numeric answer to a NumericElement. Stored values are rounded half-up to the element's decimal
 * places and kept as a Double. Text forms are made by reparsing that value and formatting it.
 * getAsString uses UK locale symbols, so its output does not depend on the device, while
 * getDisplayValue uses the default locale. Both return an empty string when there is no value.
 */
package com.lanlevia.forms.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class NumericAnswer extends Answer implements INumericAnswer {

    public static final String NUMERIC_PATTERN = "0.##################";

    protected final NumericElement element;

    public NumericAnswer(NumericElement element) {
        if(element == null)
            throw new IllegalArgumentException("element");
        this.element = element;
    }

    private String getFormatInLocale(DecimalFormat format) {
        format.setMaximumFractionDigits(element.getDecimalPlaces());
        format.applyPattern(NUMERIC_PATTERN);

        Object val = getValue();
        if(val == null) return "";

        String stringRep = val.toString();
        // Parse things explicitly as a double
        try {
            double value = Double.parseDouble(stringRep);
            // When the value text is not a number, the raw toString text is returned unformatted.
            stringRep = format.format(value);
        } catch (Exception ignored) {
        }

        return stringRep;
    }

    @Override
    public double getAsDouble() {
        Object val = getValue();
        // NaN covers both a missing value and one that cannot be parsed.
        if (val == null) return Double.NaN;

        try {
            return Double.parseDouble(val.toString());
        } catch (Exception ignored) {
        }

        return Double.NaN;
    }

    @Override
    public String getAsString() {
        return getFormatInLocale((DecimalFormat) DecimalFormat.getInstance(Locale.UK));
    }

    @Override
    public String getDisplayValue() {
        return getFormatInLocale((DecimalFormat) DecimalFormat.getInstance());
    }

    protected NumericElement getElement() {
        return element;
    }

    /**
     * Sets the value of the answer.
     *
     * @param value A value.
     */
    @Override
    public void setAsString(String value) {
        super.setAsString(value);
    }

    @Override
    public void setValue(Object value) {

        if (value == null) {
            super.setValue(value);
            return;
        }

        try {
            String s = value.toString();
            // With 2 decimal places, "3.14159" is stored as 3.14 and "2.675" as 2.68, since
            // BigDecimal rounds the exact decimal text; input that is not a number stores null.
            BigDecimal en = new BigDecimal(s).setScale(element.getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
            super.setValue(en.doubleValue());
        } catch (Exception ignored) {
            super.setValue(null);
        }
    }
}
