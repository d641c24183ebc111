/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.lanlevia.forms.core;

public class FormElementDataMissingException extends RuntimeException {
    public FormElementDataMissingException(String e) {
        super(e);
    }
}
