/*
 * Runs a form's actions for one trigger location, one at a time, driven by handler callbacks.
 * evaluate queues the matching actions and starts the first. Each handler reports back through
 * onSuccess, onError or onCancel, and evaluateNext takes the next action until the queue is empty,
 * then passes the collected failures to the evaluation callback. The results kept along the way
 * are applied later by executeResults, which routes each one to the handler for its result type
 * and then clears the shared context. setEvaluationCallback must be called before evaluate,
 * because completion is always reported through it.
 */
package com.lanlevia.forms.formactions.core;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;
import com.lanlevia.shared.forms.shared.interpreter.ExpressionFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FormActionEvaluator implements IFormActionEvaluator, IActionHandlerCallback {
    private final IFormActionHandlerResolver actionHandlerResolver;

    private final IFullFormElementDependencyResolver elementDependencyResolver;

    /**
     * Maps a handler's result type to that handler. It is filled in evaluateAction, so
     * executeResults can only dispatch results whose exact class was registered here.
     */
    private final Map<Class, IFormActionHandler> actionEvaluationResultDictionary;

    /**
     * Cache keyed by the exact action class, so each handler is resolved and given the parser only
     * once per evaluator.
     */
    private final Map<Class, IFormActionHandler> formActionHandlerDictionary;

    private final ExpressionParser engine;

    /**
     * Results gathered during the current run. Cleared at the start of evaluate and also passed to
     * each handler as its prior results.
     */
    private final List<ActionEvaluationResult> actionEvaluationResults;

    /**
     * Element responses that carry failure messages. This same list object is handed to
     * evaluationComplete and is cleared by the next evaluate.
     */
    private final List<ElementResponse> failures;

    /**
     * Key/value map handed to every handler. Filled by addOrUpdateContext and emptied at the end
     * of executeResults.
     */
    private final HashMap<String, Object> context;

    private IFormActionEvaluationCallback evaluationCallback;

    /**
     * Actions still waiting to be evaluated in the current run. Replaced on every evaluate call.
     */
    private LinkedList<Action> executionActions;

    private FormResponse response;

    public FormActionEvaluator(IFormActionHandlerResolver actionHandlerResolver,
            IFullFormElementDependencyResolver elementDependencyResolver) {
        if (actionHandlerResolver == null) {
            throw new IllegalArgumentException("actionHandlerResolver");
        }

        if (elementDependencyResolver == null) {
            throw new IllegalArgumentException("elementDependencyResolver");
        }

        this.actionHandlerResolver = actionHandlerResolver;
        this.elementDependencyResolver = elementDependencyResolver;

        this.actionEvaluationResultDictionary = new HashMap<Class, IFormActionHandler>();
        this.formActionHandlerDictionary = new HashMap<Class, IFormActionHandler>();
        this.engine = new ExpressionParser();
        this.engine.registerFunction(new ExpressionFunction());

        this.actionEvaluationResults = new ArrayList<ActionEvaluationResult>();
        this.failures = new ArrayList<ElementResponse>();
        this.context = new HashMap<String, Object>();
    }

    @Override
    public void addOrUpdateContext(String key, Object value) {
        this.context.put(key, value);
    }

    @Override
    public void clearContext() {
        this.context.clear();
    }

    @Override
    public void evaluate(FormResponse response, TriggerLocation triggerLocation) {
        // Resets the per-run state. The context is left untouched, so values added before evaluate
        // stay visible to handlers.
        this.actionEvaluationResults.clear();
        this.failures.clear();
        this.executionActions = new LinkedList<Action>();

        for (Action action : response.getForm().getActions()) {
            if (action.getTriggerLocation() == triggerLocation) {
                this.executionActions.add(action);
            }
        }

        // With nothing to run, completion is reported at once with a new empty list, and the
        // stored response is not replaced.
        if (this.executionActions.isEmpty()) {
            this.evaluationCallback.evaluationComplete(new ArrayList<ElementResponse>());
            return;
        }

        this.response = response;
        // Starts the chain. Later actions run only through evaluateNext, so each handler must
        // report back once for the run to advance.
        this.evaluateAction(this.executionActions.removeFirst());
    }

    @Override
    public void executeResults() {
        // A new batch id for every execution run, so events tracked by handlers through trackEvent
        // during this call share one id.
        this.context.put(FormActionContextKey.ANALYTIC_BATCH_GUID, UUID.randomUUID().toString());

        for (ActionEvaluationResult result : this.actionEvaluationResults) {
            this.actionEvaluationResultDictionary.get(result.getClass()).execute(result, this.context);
        }

        // The whole context, including the batch id and anything added by addOrUpdateContext, is
        // dropped here, so callers must re-add context before the next run.
        this.clearContext();
    }

    @Override
    public void onCancel() {
        // Cancellation stops the chain: the queue is not advanced and evaluationComplete is not
        // called.
        this.evaluationCallback.evaluationCancelled();
    }

    @Override
    public void onError(FormActionException error) {
        // An error does not end the run. The failure is recorded and evaluation moves on to the
        // next action.
        this.handleError(error);
        this.evaluateNext();
    }

    @Override
    public void onSuccess(ActionEvaluationResult result) {
        // A null result counts as success with nothing to execute later.
        if (result != null) {
            this.actionEvaluationResults.add(result);
        }

        this.evaluateNext();
    }

    @Override
    public void setEvaluationCallback(IFormActionEvaluationCallback value) {
        this.evaluationCallback = value;
    }

    /**
     * Adds the message to every element response resolved from the reference, and adds each
     * response to failures once. Example: two actions that fail on the same reference with
     * "Required" and "required" leave one message, because the duplicate check ignores case.
     */
    private void addFailure(String reference, String message) {
        if (reference == null) {
            return;
        }

        for (ElementResponse result : this.elementDependencyResolver.resolve(this.response, reference)) {
            List<String> messages = result.getMessages();
            // A response without a message list gets a new one, which is set back on the response
            // below.
            if (messages == null) {
                messages = new ArrayList<String>();
            }

            this.addUniqueMessage(messages, message);

            result.setMessages(messages);

            // contains relies on ElementResponse equality, which keeps one entry per response even
            // when several actions fail on it.
            if (!this.failures.contains(result)) {
                this.failures.add(result);
            }
        }
    }

    /**
     * Case-insensitive duplicate check. For example, "required" is not added when "REQUIRED" is
     * already present.
     */
    private void addUniqueMessage(List<String> messages, String value) {
        for (String current : messages) {
            if (current.equalsIgnoreCase(value)) {
                return;
            }
        }

        messages.add(value);
    }

    /**
     * Uses the cached handler for the action's exact class, or resolves and caches it on first
     * use. The handler then reports back through this evaluator's callback methods.
     */
    private void evaluateAction(Action action) {
        IFormActionHandler handler = this.formActionHandlerDictionary.get(action.getClass());

        if (handler == null) {
            try {
                handler = this.actionHandlerResolver.resolve(action.getClass());
            } catch (FormActionHandlerResolverException ex) {
                this.evaluateNext();
                return;
            }

            // Every new handler shares this evaluator's parser, along with its ExpressionFunction
            // registration.
            handler.registerEngine(this.engine);

            this.formActionHandlerDictionary.put(action.getClass(), handler);
            // Registered under the handler's result type so that executeResults can route results
            // back to it.
            this.actionEvaluationResultDictionary.put(handler.getResultType(), handler);
        }

        try {
            handler.evaluate(this.response, action, this.context, this.actionEvaluationResults, this);
        } catch (FormActionException ex) {
            this.handleError(ex);
            this.evaluateNext();
        }
    }

    /**
     * Each synchronous callback calls evaluateAction again, so the call stack grows with every
     * action that reports back before returning.
     */
    private void evaluateNext() {
        if (!this.executionActions.isEmpty()) {
            this.evaluateAction(this.executionActions.removeFirst());
            return;
        }

        this.evaluationCallback.evaluationComplete(this.failures);
    }

    private void handleError(FormActionException ex) {
        // A multiple-action error carries a partial result, which is kept for execution, and one
        // message per failing sub-action. Subtypes other than the two checked here record nothing.
        if (ex instanceof MultipleFormActionException) {
            this.actionEvaluationResults.add(((MultipleFormActionException) ex).getResult());

            HashMap<Action, String> errors = ((MultipleFormActionException) ex).getErrors();
            for (Map.Entry<Action, String> error : errors.entrySet()) {
                this.addFailure(error.getKey().getContainerReference(), error.getValue());
            }
        } else if (ex instanceof SingleFormActionException) {
            this.addFailure(((SingleFormActionException) ex).getAction().getContainerReference(), ex.getMessage());
        }
    }
}
