package com.lanlevia.forms.formactions.actions;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.FormActionHandler;
import com.lanlevia.forms.formactions.core.FormActionTextMappingSource;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.forms.formactions.core.SingleFormActionException;
import com.lanlevia.forms.service.GetFormResultActionRequest;
import com.lanlevia.forms.service.GetFormResultActionResponse;
import com.lanlevia.forms.service.SaveFormResultActionRequest;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitHelper;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base for actions that add tasks to the visit. Subclasses build the tasks, and this class
 * enforces the per-visit task limit and drops tasks whose result records are already saved.
 */
public abstract class VisitTaskActionHandler<TAction extends Action, TResult extends ActionEvaluationResult> extends FormActionHandler<TAction, TResult> {
    public VisitTaskActionHandler(IElementLiteralTranslator elementLiteralTranslator, IFullFormElementDependencyResolver elementDependencyResolver, HandlerResolver handlerResolver, RequestDispatcher dispatcher, CryptoManager cryptoManager, EventTracker tracker) {
        super(elementLiteralTranslator, elementDependencyResolver, handlerResolver, dispatcher, cryptoManager, tracker);
    }

    protected abstract AddTasksRequest createAddTaskRequest(TResult result, List<Task> tasks);

    protected abstract void internalEvaluate(FormResponse formResponse, TAction action, int taskCount, int taskLimit, Visit visit, UUID templateTaskGuid, HashMap<String, Object> params, boolean firstPass, List<ActionEvaluationResult> previousEvaluationResults, IActionHandlerCallback actionHandlerCallback);

    @Override
    public void evaluate(FormResponse formResponse, TAction action, HashMap<String, Object> params, List<ActionEvaluationResult> previousEvaluationResults, boolean firstPass, final IActionHandlerCallback actionHandlerCallback) {
        Visit visit = (Visit) params.get("VISIT");

        int visitTaskLimit;
        int taskCount = 0;

        // Without a visit there is nothing to add tasks to, so the result is null.
        if (visit == null) {
            actionHandlerCallback.onSuccess(null);
            return;
        }

        // The limit comes from a setting, defaulting to 100 and capped at 500. A setting of 800
        // therefore yields 500.
        visitTaskLimit = ServiceLocator.getDefault().getInstance(SettingStore.class).get(VisitHelper.TM_VISIT_TASK_LIMIT_SETTING_KEY).getInt(VisitHelper.DEFAULT_VISIT_TASK_LIMIT);

        if (visitTaskLimit > VisitHelper.MAX_VISIT_TASK_LIMIT)
            visitTaskLimit = VisitHelper.MAX_VISIT_TASK_LIMIT;

        // Tasks proposed by earlier results in the same batch count toward the limit even though
        // they have not been added yet.
        for (ActionEvaluationResult action2 : previousEvaluationResults) {
            if (action2 instanceof TaskActionEvaluationResult) {
                TaskActionEvaluationResult actionEvalResult = (TaskActionEvaluationResult) action2;
                taskCount += actionEvalResult.getTaskCount();
            }
        }

        internalEvaluate(formResponse, action, taskCount, visitTaskLimit, visit, (UUID) params.get("PARENT_TASK_GUID"), params, firstPass, previousEvaluationResults, actionHandlerCallback);
    }

    /**
     * Tasks are appended to the in-memory visit before the add request is dispatched. The result
     * records are then saved so the tasks are not created again.
     */
    protected void addTasks(TResult result, Visit visit, HashMap<String, Object> params) {
        TaskActionEvaluationResult taskActionEvaluationResult = (TaskActionEvaluationResult) result;
        visit.appendTasks(taskActionEvaluationResult.getTasks());
        handleRequest(createAddTaskRequest(result, taskActionEvaluationResult.getTasks()), null, params);
        handleRequest(new SaveFormResultActionRequest(taskActionEvaluationResult.getFormResultActionDataList()), null, params);
    }

    @Override
    public final void execute(TResult result, HashMap<String, Object> params) {
        Visit visit = (Visit) params.get("VISIT");
        internalExecute(result, visit, params);
    }

    protected abstract void internalExecute(TResult result, Visit visit, HashMap<String, Object> params);

    /**
     * The title is null when its placeholders fail to resolve, while the description falls back to
     * defaultDescription. Every call assigns a fresh random guid, and auto-launch is set only for
     * a TaskAction.
     */
    protected void setCommonTaskProperties(TAction action, FormResponse formResponse, Task task, String defaultDescription, String titleTranslationArgs, String descriptionTranslationArgs, String dependencyGroup, String dependencyExpression) {
        MutableHolder<String> resolvedTitleHolder = new MutableHolder<>();
        task.setTitle(PlaceholderResolver.resolvePlaceholders(titleTranslationArgs, new FormActionTextMappingSource(formResponse), resolvedTitleHolder) ? resolvedTitleHolder.getValue() : null);
        MutableHolder<String> resolvedDescriptionHolder = new MutableHolder<>();
        task.setDescription(PlaceholderResolver.resolvePlaceholders(descriptionTranslationArgs, new FormActionTextMappingSource(formResponse), resolvedDescriptionHolder) ? resolvedDescriptionHolder.getValue() : defaultDescription);
        task.setDependencyGroup(dependencyGroup);
        task.setDependencyExpression(dependencyExpression);
        task.setGuid(UUID.randomUUID());
        if (action instanceof TaskAction)
            task.setAutoLaunch(((TaskAction) action).isAutoLaunch());
    }


    private void verifyTaskLimit(Visit visit, int taskCount, TaskActionEvaluationResult evaluationResult, int visitTaskLimit, Action action, IActionHandlerCallback actionHandlerCallback) {
        if (checkTaskLimit(visit, taskCount, evaluationResult, visitTaskLimit))
            actionHandlerCallback.onError(new SingleFormActionException(action, SettingsHolder.getSettings().getString(R.string.form_action_visit_limit_error_message)));
        else
            actionHandlerCallback.onSuccess(evaluationResult);
    }

    /**
     * The limit is exceeded only when strictly above it. For example, 95 existing tasks with
     * children, 3 from earlier results and 3 new ones total 101, which exceeds a limit of 100,
     * while a total of exactly 100 passes.
     */
    protected boolean checkTaskLimit(Visit visit, int taskCount, TaskActionEvaluationResult evaluationResult, int visitTaskLimit) {
        return (visit.getTasks().sizeWithChildren() + taskCount + evaluationResult.getTaskCount() > visitTaskLimit);
    }

    protected void checkFormResultAction(final TaskActionEvaluationResult result, final Action action, UUID formResponseGuid, final int taskCount, final int visitTaskLimit, final Visit visit, final HashMap<String, Object> params, boolean firstPass, final IActionHandlerCallback actionHandlerCallback) {
        // Later passes skip the saved-record lookup and only check the limit.
        if (!firstPass) {
            verifyTaskLimit(visit, taskCount, result, visitTaskLimit, action, actionHandlerCallback);
            return;
        }

        handleRequest(
            new GetFormResultActionRequest(formResponseGuid, action.getGuid())
            , (response, request, error) -> {
                        List<FormResultActionData> formResultActionDataList = ((GetFormResultActionResponse) response).getFormResultActionDataList();

                        if (formResultActionDataList != null && !formResultActionDataList.isEmpty()) {
                            for (FormResultActionData formResultActionData : formResultActionDataList)
                                removeTask(formResultActionData, result);
                        }
                        // When every task was already recorded, nothing remains to add, so the
                        // result is null rather than an error.
                        if (result.getTaskCount() == 0) {
                            actionHandlerCallback.onSuccess(null);
                        } else
                            verifyTaskLimit(visit, taskCount, result, visitTaskLimit, action, actionHandlerCallback);
                    }
                , params);
    }

    /**
     * The record list and task list are index-aligned, so the same index is removed from both.
     * AddMenuTaskActionEvaluationResult removes only the record. The break removes one match per
     * saved record and avoids continuing over shifted indexes.
     */
    private void removeTask(FormResultActionData formResultActionData, TaskActionEvaluationResult result) {
        for (int i = 0; i < result.getFormResultActionDataList().size(); i++) {
            if (formResultActionData.equals(result.getFormResultActionDataList().get(i))) {
                result.getFormResultActionDataList().remove(i);
                if (!(result instanceof AddMenuTaskActionEvaluationResult))
                    result.getTasks().remove(i);
                break;
            }
        }
    }

    /**
     * Adds the auto-launch flag to the caller's map before tracking; the map passed in is
     * modified.
     */
    protected void trackEvent(TaskAction action, String eventId, Map<String, String> data, HashMap<String, Object> params) {
        data.put("FORM_ACTION_AUTO_LAUNCH", action.isAutoLaunch() ? "YES" : "NO");
        trackEvent(eventId, data, params);
    }

}
