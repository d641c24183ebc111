/*
 * Base unchecked exception for an action evaluation failure, carrying the failing action so that
 * handleError can inspect its subtypes.
 */
package com.lanlevia.forms.formactions.core;

public class FormActionException extends RuntimeException {
    private Action action;

    public FormActionException(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return this.action;
    }
}
