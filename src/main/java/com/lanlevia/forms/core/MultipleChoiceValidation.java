/*
 * Validates a multiple-choice value that arrives either as a raw string or as an AnswerOption,
 * after the base element checks pass. A string must equal an option's answer exactly, without
 * trimming. An AnswerOption must carry the same answer text as an option in the element's list.
 * When nothing matches, one error message is added and false is returned.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class MultipleChoiceValidation extends ElementValidation<MultipleChoiceElement> {

    private boolean validateString(MultipleChoiceElement element, String strValue,
                                   MessageCollection messages) {
        if (super.validate(element, strValue, messages)) {
            if (strValue == null) return true;
            AnswerOption option = null;
            for (AnswerOption opt : element.getOptions()) {
                if (strValue.equals(opt.answer)) {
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

    @Override
    protected boolean validate(MultipleChoiceElement element, Object value, MessageCollection messages) {
        // A string skips the AnswerOption path entirely, and its error message names the string
        // itself.
        String strValue = value instanceof String ? (String)value : null;
        if (strValue != null) {
            return validateString(element, strValue, messages);
        }

        // Anything that is neither a String nor an AnswerOption becomes null here, so it passes as
        // an empty value whenever the base check allows.
        AnswerOption answerValue = value instanceof AnswerOption ? (AnswerOption)value : null;
        if (super.validate(element, answerValue, messages)) {
            if (answerValue == null) return true;
            AnswerOption selected = null;
            for (AnswerOption option : element.getOptions()) {
                if (option.answer != null && option.answer.equals(answerValue.getAnswer())) {
                    selected = option;
                    break;
                }
            }
            // The error shows the option's display text rather than its answer; an option with
            // text Yes and answer Y reports Yes.
            if (selected == null)
                messages.add(new Message(SettingsHolder.getSettings().getFormattedStrings(R.string.forms_core_validation_list_base_message, answerValue.getText()), Severity.Error));

            return selected != null;
        }
        return false;
    }
}
