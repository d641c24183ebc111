/*
 * Answer for a calculated duration. It clamps calculated and typed values to zero or more, and
 * renders the number through DurationFormatter using the element's save mode, display parts and
 * limit flag.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.ui.Duration;
import com.lanlevia.forms.ui.DurationFormatter;

public class CalculatedDurationAnswer
        extends ScoreAnswer
        implements IDurationAnswer {

    public CalculatedDurationAnswer(CalculatedDurationElement question, ElementResponse response) {
        super(question, response);
    }

    @Override
    protected Object calculateValue() throws Exception {
        Object result = super.calculateValue();

        // A negative Double becomes 0.0; a result of any other type passes through unchanged.
        if (result instanceof Double && ((Double) result) < 0.0)
            result = 0.0;

        return result;
    }

    @Override
    public String getDisplayValue() {
        // NaN means there is no value, which displays as an empty string.
        if (Double.isNaN(getAsDouble()))
            return "";

        CalculatedDurationElement element = (CalculatedDurationElement) getElement();

        return DurationFormatter.format(new Duration(getAsDouble(), element.getSaveMode()), element.getDisplayOptions(), element.isLimitToDisplayFormat());
    }

    @Override
    public void setAsString(String value) {
        try {
            // "-3" and "0" are both stored as "0", and "2.5" is stored as given; text that does
            // not parse reaches the catch and is stored untouched.
            Double d = Double.parseDouble(value);
            if (d > 0)
                super.setAsString(value);
            else
                super.setAsString("0");
        }
        catch (NumberFormatException e) {
            super.setAsString(value);
        }
    }
}
