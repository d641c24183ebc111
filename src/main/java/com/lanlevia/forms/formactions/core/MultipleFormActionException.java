/*
 * Failure of an action made of several sub-actions that still carries a partial result.
 * FormActionEvaluator keeps the result for execution and records each entry's message against that
 * entry action's container reference.
 */
package com.lanlevia.forms.formactions.core;

import java.util.HashMap;

public class MultipleFormActionException extends FormActionException {
    private ActionEvaluationResult result;

    private HashMap<Action, String> errors;

    public MultipleFormActionException(Action action, ActionEvaluationResult result, HashMap<Action, String> errors) {
        super(action);
        this.result = result;
        this.errors = errors;
    }

    public HashMap<Action, String> getErrors() {
        return this.errors;
    }

    public ActionEvaluationResult getResult() {
        return this.result;
    }
}
