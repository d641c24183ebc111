/*
 * Checks a NumericElement answer against its min and max, but only after the base
 * ElementValidation checks pass; a null value counts as valid. All range failures go into one
 * message: the base message, then the min and/or max texts. Each bound is shown as an integer when
 * it is whole.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class NumericValidation extends ElementValidation<NumericElement> {


    /**
     * minus1or1 is the compareTo result that counts as a failure: -1 for the min check, 1 for the
     * max check.
     */
    private boolean compareValue(StringBuilder messages, Double value, Double setValue, int minus1or1, String messageFormat, NumericElement element) {
        int compare = value.compareTo(setValue);
        if(compare == minus1or1) {
            String errorMessage = null;
            // Whole bounds print as ints, so a max of 10.0 shows as 10 while 2.5 stays 2.5.
            if(setValue.intValue() == setValue.doubleValue()) {
                errorMessage = getFormattedErrorMessage(element, messageFormat, setValue.intValue());
            } else {
                errorMessage = getFormattedErrorMessage(element, messageFormat, setValue);
            }
            messages.append(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Null, and types other than String or Number, become 0; a String that is not numeric throws
     * NumberFormatException from parseDouble.
     */
    private double convertToDecimal(Object value) {
        if (value == null) return 0;

        if (value instanceof String)
            return Double.parseDouble((String) value);

        if (value instanceof Number)
            return ((Number) value).doubleValue();

        return 0;
    }

    protected String getBaseMessage() {
        return SettingsHolder.getSettings().getString(R.string.forms_core_validation_numeric_base_message);
    }

    protected String getFormattedErrorMessage(NumericElement element, String errorMessage, Object o) {
        return String.format(errorMessage, o);
    }

    @Override
    protected boolean validate(NumericElement element, Object value, MessageCollection messages) {

        if (!super.validate(element, value, messages))
            return false;

        if (value == null) return true;

        double number = convertToDecimal(value);

        StringBuilder builder = new StringBuilder();

        boolean acc = compareValue(
                builder,
                number,
                element.getMin(),
                -1,
                SettingsHolder.getSettings().getString(R.string.forms_core_validation_numeric_min_message),
                element);

        // &= rather than && so the max check still runs and appends its text even after the min
        // check failed.
        acc &= compareValue(
                builder,
                number,
                element.getMax(),
                1,
                SettingsHolder.getSettings().getString(R.string.forms_core_validation_numeric_max_message),
                element);

        if (acc) return true;

        builder.insert(0, getBaseMessage());
        messages.add(MessageHelper.createMessage(builder));
        return false;
    }

}
