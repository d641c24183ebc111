/*
 * Failure of one action with a message. The evaluator attaches the message to the elements that
 * the action's container reference resolves to.
 */
package com.lanlevia.forms.formactions.core;

public class SingleFormActionException extends FormActionException {
    /**
     * Held here because the superclass is built without a message, so getMessage is overridden to
     * return this value.
     */
    private String message;

    private Action action;

    public SingleFormActionException(Action action, String message) {
        super(action);
        this.message = message;
        this.action = action;
    }

    @Override
    public Action getAction() {
        return this.action;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
