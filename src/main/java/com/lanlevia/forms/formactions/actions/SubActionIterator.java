/*
 * Evaluates, one at a time, the client-triggered sub-actions of a menu task and gathers their
 * results into an AddMenuTaskActionEvaluationResult. execute queues the Client actions and starts
 * the first. Each handler reports back through this object's callback methods, which record the
 * outcome and call evaluateNext, so the chain advances only as callbacks arrive, possibly
 * asynchronously. Handlers are resolved once per action class and cached. When the queue empties,
 * the menu task's status is set from the counts of added and completed tasks, and the callback
 * receives the result with any per-action error messages.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.FormActionException;
import com.lanlevia.forms.formactions.core.FormActionHandlerResolverException;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.forms.formactions.core.IFormActionHandler;
import com.lanlevia.forms.formactions.core.IFormActionHandlerResolver;
import com.lanlevia.forms.formactions.core.ISubActionHandlerCallback;
import com.lanlevia.forms.formactions.core.TriggerLocation;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubActionIterator implements IActionHandlerCallback {

    /**
     * Maps a handler's result type to the handler; it is filled alongside
     * formActionHandlerDictionary when a handler is first resolved.
     */
    private final Map<Class, IFormActionHandler> actionEvaluationResultDictionary;
    private final IFormActionHandlerResolver actionHandlerResolver;
    private final IFullFormElementDependencyResolver elementDependencyResolver;
    private final List<ElementResponse> failures;
    private final Map<Class, IFormActionHandler> formActionHandlerDictionary;
    private List<ActionEvaluationResult> actionEvaluationResults;
    private AddMenuTaskActionEvaluationResult addMenuTaskActionEvaluationResult;
    private ISubActionHandlerCallback callback;
    private HashMap<String, Object> context;
    private LinkedList<Action> executionActions;
    private FormResponse formResponse;
    /**
     * Maps each action whose evaluation failed to its error message; it is passed to onFinished.
     */
    private final HashMap<Action, String> erroredActions;
    /**
     * These count every task in every TaskActionEvaluationResult received, and they decide the
     * menu task's final status.
     */
    private int tasksAddedCount;
    private int tasksCompletedCount;
    private ExpressionParser engine;
    private List<ActionEvaluationResult> previousResults;

    public SubActionIterator(
            final IFormActionHandlerResolver actionHandlerResolver,
            final IFullFormElementDependencyResolver elementDependencyResolver,
            final ExpressionParser engine,
            final List<ActionEvaluationResult> previousResults) {

        tasksAddedCount = 0;
        tasksCompletedCount = 0;

        if (actionHandlerResolver == null)
            throw new IllegalArgumentException("actionHandlerResolver");

        if (elementDependencyResolver == null)
            throw new IllegalArgumentException("elementDependencyResolver");

        if (engine == null)
            throw new IllegalArgumentException("engine");

        if (previousResults == null)
            throw new IllegalArgumentException("previousResults");

        this.actionHandlerResolver = actionHandlerResolver;
        this.elementDependencyResolver = elementDependencyResolver;
        this.engine = engine;
        // Copied so that results appended during this run, which later handlers see, do not change
        // the caller's list.
        this.previousResults = new ArrayList<>(previousResults);

        formActionHandlerDictionary = new HashMap<>();
        actionEvaluationResultDictionary = new HashMap<>();
        executionActions = new LinkedList<>();
        failures = new ArrayList<>();
        erroredActions = new HashMap<>();
    }

    private void evaluateAction(Action action) {

        IFormActionHandler handler = formActionHandlerDictionary.get(action.getClass());

        if (handler == null) {

            try {
                // An action class with no handler is skipped without being recorded in
                // erroredActions.
                handler = actionHandlerResolver.resolve(action.getClass());
            } catch (FormActionHandlerResolverException e) {
                // no handler for this action type: skip it
                evaluateNext();
                return;
            }

            // The engine is registered only when the handler is first resolved and cached.
            handler.registerEngine(engine);
            formActionHandlerDictionary.put(action.getClass(), handler);
            actionEvaluationResultDictionary.put(handler.getResultType(), handler);
        }

        try {
            // firstPass is always false here. The handler answers through this object's callback
            // methods, which advance the queue.
            handler.evaluate(formResponse, action, context, previousResults, false, this);
        } catch (FormActionException e) {

            // A FormActionException thrown synchronously is treated like onError: it is recorded,
            // then the next action runs.
            handleError(e);
            evaluateNext();
        }
    }

    private void evaluateNext() {

        if (!executionActions.isEmpty()) {
            final Action nextAction = executionActions.removeFirst();
            evaluateAction(nextAction);
            return;
        }

        // This point is reached only after at least one action was queued, so the
        // addMenuTaskActionEvaluationResult given to execute must be non-null.
        final Task menuTask = addMenuTaskActionEvaluationResult.getMenuTask();

        // Equal counts, including zero tasks added, mark the menu task complete. For example, 3
        // added with 1 completed gives InProgress, and 3 added with 0 completed leaves the status
        // unchanged.
        if (tasksAddedCount == tasksCompletedCount) {
            menuTask.setStatus(TaskStatus.Completed);
            menuTask.setComplete(true);
        } else if (tasksCompletedCount > 0) {
            menuTask.setStatus(TaskStatus.InProgress);
        }

        // Only the non-null results passed to onSuccess are attached as sub-results.
        addMenuTaskActionEvaluationResult.getSubResults().addAll(actionEvaluationResults);
        callback.onFinished(addMenuTaskActionEvaluationResult, erroredActions);
    }

    private void handleError(FormActionException ex) {
        erroredActions.put(ex.getAction(), ex.getMessage());
    }

    public void execute(
            final List<Action> actions,
            final FormResponse formResponse,
            final ISubActionHandlerCallback callback,
            final HashMap<String, Object> context,
            final AddMenuTaskActionEvaluationResult addMenuTaskActionEvaluationResult) {

        this.callback = callback;
        this.context = context;
        actionEvaluationResults = new ArrayList<>();
        this.addMenuTaskActionEvaluationResult = addMenuTaskActionEvaluationResult;

        // Only Client-triggered actions are evaluated here and the rest are dropped. If none
        // remain, the callback gets nulls and no handler runs.
        for (final Action action : actions) {
            if (action.getTriggerLocation() == TriggerLocation.Client) {
                executionActions.add(action);
            }
        }

        if (executionActions.isEmpty()) {
            callback.onFinished(null, null);
            return;
        }

        this.formResponse = formResponse;
        final Action action = executionActions.removeFirst();
        evaluateAction(action);
    }

    @Override
    public void onCancel() {
        // Cancellation ends the run: evaluateNext is not called, so queued actions are not
        // evaluated and onFinished is never sent.
        callback.onCancel();
    }

    @Override
    public void onError(final FormActionException exception) {
        handleError(exception);
        evaluateNext();
    }

    @Override
    public void onSuccess(ActionEvaluationResult evaluationResult) {

        // A null result, e.g. from a handler whose condition was false, just advances to the next
        // action.
        if (evaluationResult != null) {

            if (evaluationResult instanceof TaskActionEvaluationResult) {
                final TaskActionEvaluationResult addTaskActionEvaluationResult = (TaskActionEvaluationResult) evaluationResult;

                for (final Task task : addTaskActionEvaluationResult.getTasks()) {
                    tasksAddedCount++;

                    if (task.getStatus() == TaskStatus.Completed) {
                        tasksCompletedCount++;
                    }
                }
            }

            actionEvaluationResults.add(evaluationResult);
            // The result is also added to previousResults so that later handlers in this run can
            // see it.
            previousResults.add(evaluationResult);
        }

        evaluateNext();
    }
}
