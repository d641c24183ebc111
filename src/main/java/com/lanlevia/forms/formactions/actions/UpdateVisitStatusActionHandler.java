/*
 * Evaluates and applies a form action that moves a visit to a new status when a form captured as a
 * task is submitted. evaluate checks the params map and the action, folds earlier status results
 * from the same submission into a starting status, and requests matching status flows. It then
 * chains checkFormResultActionData, an optional location permission prompt and completeEvaluation,
 * where handleOmitComplete may ask the user before answering the callback. Each path ends in
 * onSuccess(null) to skip, onSuccess(result) to proceed, or onCancel. execute later sends an
 * update or complete-visit request, saves the encrypted action record and logs an event, with
 * shared state passed through the params map under keys such as VISIT, TASK and UICONTEXT.
 */
package com.lanlevia.forms.formactions.actions;

import android.content.Context;
import android.content.DialogInterface;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.forms.formactions.core.ActionDatasourceType;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.FormActionHandler;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.forms.service.GetFormResultActionRequest;
import com.lanlevia.forms.service.GetFormResultActionResponse;
import com.lanlevia.forms.service.SaveFormResultActionRequest;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.StatusAction;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.CompleteVisitRequest;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.UpdateVisitStatusRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UpdateVisitStatusActionHandler extends FormActionHandler<UpdateVisitStatusAction, UpdateVisitStatusActionEvaluationResult> {

    /**
     * Used only to ask for location permission when the chosen status flow tracks location.
     */
    private final PermissionHandler permissionHandler;

    public UpdateVisitStatusActionHandler(IElementLiteralTranslator elementLiteralTranslator,
                                          IFullFormElementDependencyResolver elementDependencyResolver,
                                          HandlerResolver handlerResolver,
                                          RequestDispatcher dispatcher,
                                          CryptoManager cryptoManager,
                                          EventTracker tracker,
                                          PermissionHandler permissionHandler) {

        super(elementLiteralTranslator, elementDependencyResolver, handlerResolver, dispatcher, cryptoManager, tracker);

        // Rejected up front because checkFormResultActionData calls the handler without checking
        // it for null.
        if(permissionHandler == null){
            throw new IllegalArgumentException("permissionHandler");
        }

        this.permissionHandler = permissionHandler;
    }

    @Override
    public Class getResultType() {
        return UpdateVisitStatusActionEvaluationResult.class;
    }

    @Override
    public void evaluate(FormResponse formResponse, UpdateVisitStatusAction
            action, final HashMap<String, Object> params, List<ActionEvaluationResult> previousEvaluationResults, boolean firstPass, final IActionHandlerCallback actionHandlerCallback) {
        FormCaptureMode formCaptureMode = (FormCaptureMode) params.get("FORM_CAPTURE_MODE");
        Visit visit = (Visit) params.get("VISIT");
        // Any failed check ends evaluation with onSuccess(null), so this action yields no result:
        // the form must be captured as a task, a visit must be present, the datasource must be
        // literal, the action's condition must hold and the visit's work type must match the
        // action's.
        if (formCaptureMode != FormCaptureMode.FormTask
                || visit == null
                || action.getDatasourceType() != ActionDatasourceType.Literal
                || !evaluateCondition(formResponse, action)
                || !visit.getWorkTypeGuid().equals(action.getWorkTypeGuid()))
        {
            actionHandlerCallback.onSuccess(null);
            return;
        }
        // The lookup starts from the visit's current status unless earlier results in this
        // submission already moved it.
        UUID fromStatusGuid = visit.getStatusGuid();
        boolean isComplete = visit.isComplete();
        // Each earlier status result replaces the start status with its flow's target, so the last
        // one wins, and completion stays set once the visit or any earlier result is complete.
        // Example: visit at A, earlier results A to B then B to C, so flows are looked up from C.
        for (ActionEvaluationResult action2 : previousEvaluationResults) {
            if (action2 instanceof UpdateVisitStatusActionEvaluationResult)
            {
                UpdateVisitStatusActionEvaluationResult actionEvaluationResult = (UpdateVisitStatusActionEvaluationResult) action2;
                fromStatusGuid = actionEvaluationResult.getStatusFlow().getToStatus().getGuid();
                if (isComplete || actionEvaluationResult.isComplete())
                    isComplete = true;
            }
        }
        // Asks for flows of this work type from the computed start status to the action's target
        // status.
        handleRequest(
                new GetStatusFlowsRequest(action.getWorkTypeGuid(), fromStatusGuid, action.getStatusGuid(),
                        isComplete),
                (response, request, error) -> {
                        GetStatusFlowsResponse getStatusFlowsResponse = (GetStatusFlowsResponse) response;

                        // With no flow between the two statuses, the action is skipped rather than
                        // failing.
                        if (getStatusFlowsResponse.getStatusFlows() == null || getStatusFlowsResponse.getStatusFlows().isEmpty()) {
                            actionHandlerCallback.onSuccess(null);
                            return;
                        }
                        // Only the first returned flow is used.
                        StatusFlow statusFlow = getStatusFlowsResponse.getStatusFlows().get(0);
                        // The record links the response and action guids to an encrypted join of
                        // the target status and work type guids, and is what
                        // checkFormResultActionData compares against and execute saves.
                        FormResultActionData formResultActionData = new FormResultActionData(formResponse.getGuid(), action.getGuid(), cryptoManager.encryptJoined(Arrays.asList(action.getStatusGuid().toString(), action.getWorkTypeGuid().toString())));
                        UpdateVisitStatusActionEvaluationResult result = new UpdateVisitStatusActionEvaluationResult(statusFlow, statusFlow.getToStatus().isComplete(), formResultActionData);
                        result.setAction(action);
                        checkFormResultActionData(result, action, formResponse.getGuid(), params, statusFlow, visit, firstPass, actionHandlerCallback);
                    }
                , params);
    }

    private void checkFormResultActionData(final UpdateVisitStatusActionEvaluationResult result, Action action, UUID formResponseGuid, final  HashMap<String, Object> params, final StatusFlow statusFlow, final Visit visit, boolean firstPass, final IActionHandlerCallback actionHandlerCallback){
        handleRequest(
                new GetFormResultActionRequest(formResponseGuid, action.getGuid())
                ,(response, request, error) -> {

                        GetFormResultActionResponse getFormResultActionResponse = (GetFormResultActionResponse) response;
                        List<FormResultActionData> formResultActionDataList = getFormResultActionResponse.getFormResultActionDataList();

                        // A stored record equal to the new one means this action was already
                        // applied for this response, so it is skipped.
                        if (formResultActionDataList != null && !formResultActionDataList.isEmpty()) {
                            for (FormResultActionData formResultActionData : formResultActionDataList) {
                                if (formResultActionData.equals(result.getFormResultAction())) {
                                    actionHandlerCallback.onSuccess(null);
                                    return;
                                }
                            }
                        }

                    Context context = (Context) params.get("UICONTEXT");

                    // Without location tracking, or without a UI context to prompt from,
                    // evaluation continues directly.
                    if (!statusFlow.isTrackLocation() || context == null) {
                        completeEvaluation(result, params, statusFlow, visit, actionHandlerCallback, context);
                        return;
                    }
                        // Grant and denial both continue the same way, so the permission outcome
                        // never blocks the status change.
                        permissionHandler.requestLocationPermission(context, () -> completeEvaluation(result, params, statusFlow, visit, actionHandlerCallback, context), () -> completeEvaluation(result, params, statusFlow, visit, actionHandlerCallback, context));
                }, params);
    }

    private void completeEvaluation(UpdateVisitStatusActionEvaluationResult result, final HashMap<String, Object> params, final StatusFlow statusFlow, final Visit visit, final IActionHandlerCallback actionHandlerCallback, Context context) {
        // Only CompleteWithOmit targets need the in-progress task check before a result is
        // returned.
        if (statusFlow.getToStatus().getStatusAction() == StatusAction.CompleteWithOmit) {
            handleOmitComplete(params, visit, result, actionHandlerCallback, context);
            return;
        }

        actionHandlerCallback.onSuccess(result);
    }

    private void handleOmitComplete(final HashMap<String, Object> params, final Visit visit, final UpdateVisitStatusActionEvaluationResult result, final IActionHandlerCallback actionHandlerCallback, Context context) {

        // With no context no dialog can be shown, so the action is skipped instead of completing
        // without asking.
        if (context == null) {
            actionHandlerCallback.onSuccess(null);
            return;
        }

        Task task = (Task) params.get("TASK");
        // The task guid is null when no task is in params.
        final UUID taskGuid = task != null ? task.getGuid() : null;
        handleRequest(new GetInProgressTasksCountRequest(visit.getGuid(), visit.getWorkType().isCodedTaskInline(), taskGuid)
                ,(response, request, error) -> {

                    // When other tasks are in progress the user decides: No cancels the whole
                    // action, Yes returns the result. The return stops a second callback while the
                    // dialog is open.
                    if (((GetInProgressTasksCountResponse) response).getInProgressTasksCount() > 0) {
                        new AlertDialogBuilder(context)
                                .setTitle(R.string.visit_inprogress_tasks)
                                .setMessage(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_completewithomit_message_in_progress, FormatterHolder.format(true, false)))
                                .setNegativeButton(R.string.no, (dialog, which) -> actionHandlerCallback.onCancel())
                                .setPositiveButton(R.string.yes, (dialog, which) -> actionHandlerCallback.onSuccess(result))
                                .show();

                        return;
                    }
                    actionHandlerCallback.onSuccess(result);
                }
                ,params);
    }

    @Override
    public void execute(UpdateVisitStatusActionEvaluationResult evaluationResult, HashMap<String, Object> params) {
        final StatusFlow statusFlow = evaluationResult.getStatusFlow();

        final Visit visit = (Visit) params.get("VISIT");

        Task task = (Task) params.get("TASK");
        // Only a StatusTask is passed on to the requests; any other task type becomes null.
        final StatusTask codedStatusTask = task instanceof StatusTask ? (StatusTask) task : null;

        // A target status that is neither completed nor cancelled only updates the status, while a
        // terminal one goes through the complete-visit request. Both are sent with no callback, so
        // their outcome is not awaited.
        if (!statusFlow.getToStatus().isCompletedOrCancelled())
            handleRequest(new UpdateVisitStatusRequest(visit, statusFlow, null, null, codedStatusTask), null, params);
        else
            handleRequest(new CompleteVisitRequest(visit, statusFlow, null, null, null, null, null, true, null, codedStatusTask), null, params);

        // Saving the record makes later evaluations of the same response and action stop at the
        // duplicate check.
        handleRequest(new SaveFormResultActionRequest(evaluationResult.getFormResultAction()), null, params);
        trackEvent("FORM_ACTION_UPDATE_VISIT_STATUS", new HashMap<String, String>(), params);
    }
}
