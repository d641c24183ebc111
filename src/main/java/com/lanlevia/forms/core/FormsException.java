package com.lanlevia.forms.core;

/**
 * A runtime exception thrown when a form operation cannot be carried out.
 */
public class FormsException extends RuntimeException {
    /**
     * Unchecked, so callers such as FormResponse.addInstance need not declare it.
     */
    public FormsException(String message) {
        super(message);
    }
}
