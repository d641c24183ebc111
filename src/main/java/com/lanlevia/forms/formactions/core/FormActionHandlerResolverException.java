/*
 * Checked exception raised when no handler class or instance can be found for an action.
 * FormActionEvaluator catches it and skips that action.
 */
package com.lanlevia.forms.formactions.core;

public class FormActionHandlerResolverException extends Exception {
    public FormActionHandlerResolverException() {

    }

    public FormActionHandlerResolverException(String message) {
        super(message);
    }

    public FormActionHandlerResolverException(String message, Exception innerException) {
        super(message, innerException);
    }
}
