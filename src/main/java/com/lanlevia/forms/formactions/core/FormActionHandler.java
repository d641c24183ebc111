/*
 * Base class for action handlers. It holds the collaborators each handler needs and offers shared
 * helpers for condition checks, request sending and event tracking. Subclasses implement the
 * flagged evaluate and execute, while the unflagged evaluate forwards with firstPass set to true.
 * The expression parser is not a constructor argument: FormActionEvaluator supplies it through
 * registerEngine before the handler's first evaluate, and evaluateCondition depends on it.
 */
package com.lanlevia.forms.formactions.core;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;
import com.lanlevia.shared.forms.scoring.interpreter.engine.Expression;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import expressions.Variable;

public abstract class FormActionHandler<TAction extends Action, TResult extends ActionEvaluationResult> implements
        IFormActionHandler<TAction, TResult> {
    protected IActionHandlerCallback actionHandlerCallback;

    /**
     * Set by registerEngine. The evaluator shares the same parser with every handler it resolves.
     */
    protected ExpressionParser expressionEngine;

    protected IElementLiteralTranslator translator;

    protected IFullFormElementDependencyResolver dependencyResolver;

    /**
     * Used only in CopyTask capture mode, to run requests inline.
     */
    private HandlerResolver requestResolver;

    /**
     * Used in every other capture mode, including when no mode is set in the context.
     */
    private RequestDispatcher requestDispatcher;

    protected CryptoManager cryptoManager;

    protected EventTracker crashReporter;

    /**
     * Every collaborator is required. A null one throws IllegalArgumentException, with the
     * parameter name as the message.
     */
    public FormActionHandler(IElementLiteralTranslator translator,
            IFullFormElementDependencyResolver dependencyResolver, HandlerResolver requestResolver,
            RequestDispatcher requestDispatcher, CryptoManager cryptoManager, EventTracker crashReporter) {
        if (translator == null) {
            throw new IllegalArgumentException("translator");
        }

        if (dependencyResolver == null) {
            throw new IllegalArgumentException("dependencyResolver");
        }

        if (requestResolver == null) {
            throw new IllegalArgumentException("requestResolver");
        }

        if (requestDispatcher == null) {
            throw new IllegalArgumentException("requestDispatcher");
        }

        if (cryptoManager == null) {
            throw new IllegalArgumentException("cryptoManager");
        }

        if (crashReporter == null) {
            throw new IllegalArgumentException("crashReporter");
        }

        this.translator = translator;
        this.dependencyResolver = dependencyResolver;
        this.requestResolver = requestResolver;
        this.requestDispatcher = requestDispatcher;
        this.cryptoManager = cryptoManager;
        this.crashReporter = crashReporter;
    }

    @Override
    public void evaluate(FormResponse response, TAction action, HashMap<String, Object> context,
            List<ActionEvaluationResult> priorEvaluationResults, IActionHandlerCallback actionHandlerCallback) {
        // The overload without the flag always passes firstPass as true.
        this.evaluate(response, action, context, priorEvaluationResults, true, actionHandlerCallback);
    }

    @Override
    public abstract void evaluate(FormResponse response, TAction action, HashMap<String, Object> context,
            List<ActionEvaluationResult> priorEvaluationResults, boolean firstPass,
            IActionHandlerCallback actionHandlerCallback);

    @Override
    public abstract void execute(TResult result, HashMap<String, Object> context);

    @Override
    public void registerEngine(ExpressionParser expressionEngine) {
        this.expressionEngine = expressionEngine;
    }

    /**
     * Binds each variable in the action's condition to the answer of the element its name refers
     * to, then evaluates the condition as a boolean. An empty condition means the action applies.
     * Any exception during compiling, binding or evaluating yields false.
     */
    protected boolean evaluateCondition(IResponseContext response, Action action) {
        if (StringUtils.isEmpty(action.getCondition())) {
            return true;
        }

        try {
            Expression expression = this.expressionEngine.compile(action.getCondition());

            Hashtable vars = expression.getVariables();

            Enumeration<Object> enumeration = vars.keys();

            while (enumeration.hasMoreElements()) {
                Object key = enumeration.nextElement();

                Variable variable = (Variable) vars.get(key);

                // A whole FormResponse is not given to the translator as element context; only a
                // narrower response context is.
                IResponseContext element = response instanceof FormResponse ? null : response;

                // Variable names are treated as element references and resolved against the
                // response.
                List<ElementResponse> result = this.dependencyResolver.resolve(response, variable.getName());

                Literal value = this.translator.convert(result, element);

                // When the translator gives null, the variable keeps whatever value it had after
                // compiling.
                if (value != null) {
                    variable.setValue(value);
                }
            }

            Literal value = expression.evaluateAs(BooleanLiteral.class);
            return ((BooleanLiteral) value).getValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * In CopyTask mode, runs the request inline through its resolved handler and reports to the
     * callback, which may be null, before returning. Otherwise the request goes to the dispatcher.
     */
    protected void handleRequest(Request request, ResponseCallback<Request, Response> callback,
            HashMap<String, Object> context) {
        // Identity comparison with the enum constant. A missing mode key takes the dispatcher
        // path.
        if (context.get(FormActionContextKey.FORM_CAPTURE_MODE) == FormCaptureMode.CopyTask) {
            Response response;
            try {
                response = this.requestResolver.resolve(request).handle(request);
            } catch (Exception ex) {
                // An Exception is passed to the callback and not rethrown, so the method returns
                // normally.
                if (callback != null) {
                    callback.handleProcessAsyncCompleted(null, request, ex);
                }
                return;
            } catch (Throwable ex) {
                // A Throwable that is not an Exception still notifies the callback, with both the
                // response and the error null, before it propagates.
                if (callback != null) {
                    callback.handleProcessAsyncCompleted(null, request, null);
                }
                throw ex;
            }
            if (callback != null) {
                callback.handleProcessAsyncCompleted(response, request, null);
            }
        } else {
            this.requestDispatcher.dispatch(request, callback);
        }
    }

    /**
     * Adds the capture mode and batch id to the caller's properties map, which must be mutable,
     * then sends the event. Both keys must be in the context, or toString throws
     * NullPointerException. Within FormActionEvaluator, the batch id exists only while
     * executeResults runs.
     */
    protected void trackEvent(String eventName, Map<String, String> properties, HashMap<String, Object> context) {
        properties.put("FORM_ACTION_CAPTURE_MODE",
                context.get(FormActionContextKey.FORM_CAPTURE_MODE).toString());

        properties
                .put("FORM_ACTION_BATCH", context.get(FormActionContextKey.ANALYTIC_BATCH_GUID).toString());

        this.crashReporter.trackEventWithProperties(eventName, properties);
    }
}
