/*
 * Contract for a handler of one action type. evaluate checks an action and reports through the
 * callback, and execute later applies a result of the handler's result type. The second evaluate
 * adds a firstPass flag, and the shared base class forwards the first overload with true.
 */
package com.lanlevia.forms.formactions.core;

import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;

import java.util.HashMap;
import java.util.List;

public interface IFormActionHandler<TAction extends Action, TResult extends ActionEvaluationResult> {
    void evaluate(FormResponse response, TAction action, HashMap<String, Object> context,
            List<ActionEvaluationResult> priorEvaluationResults, IActionHandlerCallback actionHandlerCallback);

    void evaluate(FormResponse response, TAction action, HashMap<String, Object> context,
            List<ActionEvaluationResult> priorEvaluationResults, boolean firstPass,
            IActionHandlerCallback actionHandlerCallback);

    void execute(TResult result, HashMap<String, Object> context);

    /**
     * Must be the exact runtime class of the results this handler produces, because the evaluator
     * looks results up by getClass().
     */
    Class getResultType();

    void registerEngine(ExpressionParser expressionEngine);
}
