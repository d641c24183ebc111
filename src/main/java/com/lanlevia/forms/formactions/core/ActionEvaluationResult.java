package com.lanlevia.forms.formactions.core;

/**
 * What evaluating one form action produced, kept until the results are executed. Holds the action
 * it came from.
 */
public abstract class ActionEvaluationResult {
    private Action action;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
