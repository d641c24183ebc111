/*
 * Turns a SafeCheckAction on a form into a request to start or stop a safety check in the SafeHub
 * app. evaluate reads the UI context, visit and capture mode from the shared data map and checks
 * the action's condition. It then confirms SafeHub is installed and, through an asynchronous ping,
 * running, before handing a SafeCheckActionEvaluationResult to the callback. execute later acts on
 * that result through SafeHubController and records a tracking event. A missing or stopped SafeHub
 * is reported by publishing a SafeHubErrorEvent and cancelling.
 */
package com.lanlevia.forms.formactions.actions;

import android.content.Context;

import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IDurationAnswer;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.FormActionHandler;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.entities.Visit;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import safecheck.SafeCheckStatus;
import safehub.SafeHubErrorEvent;

public class SafeCheckActionHandler extends FormActionHandler<SafeCheckAction, SafeCheckActionEvaluationResult>
{
    /**
     * Fallback check length in minutes, used when there is no visit and no usable duration answer.
     */
    private static final int DEFAULT_SAFE_CHECK_MINUTES = 60;

    private final SafeHubController safeHubService;

    private final EventAggregator eventAggregator;

    public SafeCheckActionHandler(
            final IElementLiteralTranslator elementLiteralTranslator,
            final IFullFormElementDependencyResolver dependencyResolver,
            final HandlerResolver resolver,
            final RequestDispatcher requestDispatcher,
            final CryptoManager cryptoManager,
            final SafeHubController safeHubService,
            final EventAggregator eventAggregator,
            final EventTracker eventTracker) {

        super(elementLiteralTranslator, dependencyResolver, resolver, requestDispatcher, cryptoManager, eventTracker);

        if (safeHubService == null)
            throw new IllegalArgumentException("safeHubService");

        if (eventAggregator == null)
            throw new IllegalArgumentException("eventAggregator");

        this.safeHubService = safeHubService;
        this.eventAggregator = eventAggregator;
    }

    /**
     * Resolves safeCheckSource against the form's responses and converts a duration answer, held
     * as a fraction of a day, to whole minutes; for example 0.5 gives round(0.5 × 1440) = 720. It
     * falls back to defaultMinutes when the source is null, when it resolves to anything other
     * than exactly one response, or when that response is not a duration answer with a value.
     */
    private int getSafeCheckDurationMinutes(final FormResponse formResponse, final String safeCheckSource, int defaultMinutes) {
        if (safeCheckSource == null)
            return defaultMinutes;

        final List<ElementResponse> elementResponses =
                dependencyResolver.resolve(formResponse, safeCheckSource);

        if (elementResponses.size() != 1)
            return defaultMinutes;

        if (!(elementResponses.get(0).getAnswer() instanceof IDurationAnswer) || !elementResponses.get(0).getAnswer().getHasValue())
            return defaultMinutes;

        final IDurationAnswer duration = (IDurationAnswer)elementResponses.get(0).getAnswer();

        return (int)Math.round(duration.getAsDouble() * TimeUnit.DAYS.toMinutes(1));
    }

    /**
     * These methods only publish an event carrying the status; nothing in this class shows UI
     * directly.
     */
    private void showSafeHubNotInstalledDialog() {
        eventAggregator.publish(SafeHubErrorEvent.class, new SafeHubErrorEvent(SafeCheckStatus.NotInstalled));
    }

    private void showSafeHubNotRunningDialog() {
        eventAggregator.publish(SafeHubErrorEvent.class, new SafeHubErrorEvent(SafeCheckStatus.NotRunning));
    }

    @Override
    public Class getResultType() {
        return SafeCheckActionEvaluationResult.class;
    }

    @Override
    public void evaluate(
            FormResponse formResponse,
            SafeCheckAction action,
            HashMap<String, Object> additionalConstructorData,
            List<ActionEvaluationResult> previousResults,
            boolean firstPass, IActionHandlerCallback callback) {

        // The context map is shared with other handlers. Any of these three keys may be absent and
        // read as null, and a null visit keeps the defaults set below.
        final Context uiContext = (Context) additionalConstructorData.get("UICONTEXT");

        final Visit visit = (Visit)additionalConstructorData.get("VISIT");

        final FormCaptureMode captureMode = (FormCaptureMode)additionalConstructorData.get("FORM_CAPTURE_MODE");

        // The defaults are an empty location and 60 minutes. A visit replaces both with its
        // display address and its duration narrowed to int.
        final InitialisedRef<String> safeCheckLocation = new InitialisedRef<>("");
        final InitialisedRef<Integer> safeCheckDuration = new InitialisedRef<>(DEFAULT_SAFE_CHECK_MINUTES);

        if (visit != null) {
            safeCheckLocation.setValue(visit.getFullDisplayAddress());
            safeCheckDuration.setValue((int)visit.getDuration());
        }

        // A false condition or a copy-task capture produces no result rather than an error, so the
        // caller simply moves on. CopyTask skips the check even when the condition holds.
        if (!evaluateCondition(formResponse, action) || captureMode == FormCaptureMode.CopyTask) {
            callback.onSuccess(null);
            return;
        }

        // The install check is synchronous and comes first, so the ping is only attempted when
        // SafeHub exists. onCancel tells the caller the action was abandoned.
        if (!safeHubService.isSafeHubInstalled(uiContext)) {
            showSafeHubNotInstalledDialog();
            callback.onCancel();
            return;
        }

        // The result is delivered from the ping callback, so evaluate may return before the
        // callback fires. The duration is worked out here, with the visit or default value as
        // fallback.
        safeHubService.pingSafeHub(uiContext, isSafeHubRunning -> {
            if (isSafeHubRunning) {
                SafeCheckActionEvaluationResult result = new SafeCheckActionEvaluationResult(
                        action.getSafeCheckActionType(),
                        getSafeCheckDurationMinutes(formResponse, action.getDurationSource(), safeCheckDuration.getValue()),
                        safeCheckLocation.getValue());
                result.setAction(action);
                callback.onSuccess(result);
            }
            else {
                showSafeHubNotRunningDialog();
                callback.onCancel();
            }
        });
    }

    @Override
    public void execute(SafeCheckActionEvaluationResult evaluationResult, HashMap<String, Object> additionalConstructorData) {

        final Context uiContext = (Context) additionalConstructorData.get("UICONTEXT");

        // None matches neither case, so no SafeHub call is made, but the tracking event below is
        // still recorded.
        switch (evaluationResult.getSafeCheckActionType()) {
            case Enable:
                safeHubService.startSafeCheck(uiContext, evaluationResult.getSafeCheckDuration(), evaluationResult.getSafeCheckLocation());
                break;

            case Disable:
                safeHubService.stopSafeCheck(uiContext);
                break;
        }

        final HashMap<String, String> eventDataContext = new HashMap<>();
        // The event carries the action type name, e.g. Enable, under SAFETY_CHECK_TYPE.
        eventDataContext.put("SAFETY_CHECK_TYPE", evaluationResult.getSafeCheckActionType().toString());
        trackEvent("FORM_ACTION_SAFETY_CHECK", eventDataContext, additionalConstructorData);
    }
}
