/*
 * Validates a score answer: base element validation runs first, and a non-mandatory element then
 * passes. For a mandatory one, an ErrorValue, text that is not a number, or a value outside the
 * element's minimum and maximum fails. Failure texts are gathered and added as one message after a
 * base message.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class ScoreValidation extends ElementValidation<ScoreElement> {

    /**
     * Fails and appends the message, formatted with the expected bound, when Double.compare equals
     * relation. With -1 and a minimum of 0, the value -1 fails.
     */
    private boolean compareValue(StringBuilder failMessage, double value, double expected, int relation, String message) {
        if(Double.compare(value,expected) == relation) {
            failMessage.append(String.format(message, expected));
            return false;
        }
        else
            return true;
    }

    @Override
    protected boolean validate(ScoreElement el, Object value, MessageCollection messages) {
        if (!super.validate(el,value,messages)) return false;
        if (!el.isMandatory()) return true;
        boolean result = true;
        StringBuilder sb = new StringBuilder();
        // A failed calculation gives one error text and skips the range checks.
        if(value instanceof ErrorValue) {
            result = false;
            sb.append(SettingsHolder.getSettings().getString(R.string.forms_core_validation_score_calc_err_message));
        }
        else {
            try {
                double dValue = Double.parseDouble(value.toString());
                // Both bounds are checked, so a value can collect both texts.
                result &= compareValue(sb, dValue, el.getMin(), -1, SettingsHolder.getSettings().getString(R.string.forms_core_validation_numeric_min_message));
                result &= compareValue(sb, dValue, el.getMax(), 1, SettingsHolder.getSettings().getString(R.string.forms_core_validation_numeric_max_message));
            }
            catch(IllegalArgumentException iae) {
                result = false;
                sb.append(SettingsHolder.getSettings().getString(R.string.forms_core_validation_score_calc_err_message));
            }
        }

        if(!result) {
            // The base message goes in front of the gathered failure texts.
            sb.insert(0, SettingsHolder.getSettings().getString(R.string.forms_core_validation_score_base_message));
            messages.add(MessageHelper.createMessage(sb));
        }

        return result;
    }

}
