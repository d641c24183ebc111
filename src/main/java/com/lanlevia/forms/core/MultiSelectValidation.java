/*
 * Checks one multi-select value after the base validation passes: null is accepted, otherwise the
 * value's trimmed string must equal some option's trimmed answer text. A value with no match adds
 * a formatted error naming it and returns false; a base failure returns false with no further
 * message.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class MultiSelectValidation extends ElementValidation<MultiSelectElement> {
    @Override
    protected boolean validate(MultiSelectElement element, Object value, MessageCollection messages) {
        if (super.validate(element, value, messages)) {
            if (value == null) return true;
            String strValue = value.toString();
            AnswerOption option = null;
            strValue = strValue.trim();
            for (AnswerOption opt : element.getOptions()) {
                if (opt.answer != null && opt.answer.trim().equals(strValue)) {
                    option = opt;
                    break;
                }
            }
            if (option == null)
                messages.add(new Message(SettingsHolder.getSettings().getFormattedStrings(R.string.forms_core_validation_list_base_message, strValue), Severity.Error));

            return option != null;
        }
        return false;
    }
}
