/*
 * Validates mandatory input elements. A response is valid unless its element is mandatory and a
 * checked value is missing, in which case a localized error message is recorded. Answers with
 * child answers are checked child by child; otherwise the answer's own value is checked.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

import java.util.Iterator;

public class ElementValidation<T extends InputElement> implements IValidation {
    protected boolean validate(T element, Object value, MessageCollection messages) {
        if (!element.isMandatory()) {
            return true;
        }

        boolean hasValue = false;
        // An empty string counts as missing, and any other non-null object counts as present. For
        // example, "" fails and 0 passes.
        if (value instanceof String) {
            if (((String) value).length() != 0) {
                hasValue = true;
            }
        } else if (value != null) {
            hasValue = true;
        }

        // Messages may be null, which validates without collecting errors.
        if (!hasValue && messages != null) {
            messages.add(createMessage(SettingsHolder.getSettings().getString(R.string.forms_core_validation_mandatory_message)));
        }

        return hasValue;
    }

    @Override
    public boolean validate(ElementResponse elementResponse, MessageCollection messages) {
        Element baseElement = elementResponse.getElement();
        // Elements that are not input elements are always valid.
        if (baseElement instanceof InputElement) {
            return validateAnswer((T) baseElement, elementResponse.getAnswer(), messages);
        } else {
            return true;
        }
    }

    protected boolean validateAnswer(T element, IAnswer answer, MessageCollection messages) {
        boolean completelyValid = true;
        boolean hasValues = false;
        Iterator<IAnswer> answers = answer.iterator();
        while (answers.hasNext()) {
            IAnswer child = answers.next();
            // Uses &= instead of short-circuiting, so every child is checked and each failing
            // child adds its own message.
            completelyValid &= validate(element, child.getValue(), messages);
            hasValues = true;
        }
        if (!hasValues) {
            Object value = answer.getValue();
            completelyValid &= validate(element, value, messages);
        }
        return completelyValid;
    }

    protected Message createMessage(String string, String... arguments) {
        return new Message(String.format(string, arguments), Severity.Error);
    }

}
