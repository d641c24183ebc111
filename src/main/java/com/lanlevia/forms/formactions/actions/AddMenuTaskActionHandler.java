/*
 * Turns an add-menu-task form action into a new menu task on a visit, in two phases. Evaluation
 * skips the action when its condition fails, or when a stored form result record already matches
 * the task's encrypted title and description. Otherwise it builds the task, applies the task
 * limit, maps form answers into the task's additional properties and evaluates nested sub-actions
 * under a context whose PARENT_TASK_GUID is the new task. Execution later appends the task to the
 * visit, sends the add, property and result-record requests, runs each sub-result through its own
 * handler and logs an event.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.R;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.MappingDirection;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.FormActionHandlerResolverException;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.forms.formactions.core.IFormActionHandlerResolver;
import com.lanlevia.forms.formactions.core.ISubActionHandlerCallback;
import com.lanlevia.forms.formactions.core.MultipleFormActionException;
import com.lanlevia.forms.formactions.core.SingleFormActionException;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.forms.service.GetFormResultActionRequest;
import com.lanlevia.forms.service.GetFormResultActionResponse;
import com.lanlevia.forms.service.SaveFormResultActionRequest;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.service.SaveAdditionalPropertiesRequest;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class AddMenuTaskActionHandler extends VisitTaskActionHandler<AddMenuTaskAction, AddMenuTaskActionEvaluationResult> {

    /**
     * Finds the handlers for nested actions, both when the SubActionIterator evaluates them and
     * when their results are executed.
     */
    private final IFormActionHandlerResolver actionHandlerResolver;
    /**
     * Copies mapped form answers into the new task's additional properties during evaluation.
     */
    private final FormBuilderHelper formBuilderHelper;

    public AddMenuTaskActionHandler(IFormActionHandlerResolver actionHandlerResolver,
                                    IElementLiteralTranslator expressionEngine,
                                    IFullFormElementDependencyResolver dependencyResolver,
                                    HandlerResolver handlerResolver,
                                    RequestDispatcher requestDispatcher,
                                    CryptoManager cryptoManager,
                                    EventTracker eventTracker,
                                    FormBuilderHelper formBuilderHelper) {
        super(expressionEngine, dependencyResolver, handlerResolver, requestDispatcher, cryptoManager, eventTracker);

        // Both extra dependencies are checked here, and a null one throws IllegalArgumentException
        // carrying the parameter name.
        if (actionHandlerResolver == null) {
            throw new IllegalArgumentException("actionHandlerResolver");
        }
        if (formBuilderHelper == null) {
            throw new IllegalArgumentException("formBuilderHelper");
        }

        this.actionHandlerResolver = actionHandlerResolver;
        this.formBuilderHelper = formBuilderHelper;
    }

    /**
     * Builds an unsaved menu task from the action's title, description and dependency settings.
     * Its property collection gets the visit's property definitions but no values, which arrive
     * later through the mappings in evaluateMenuAction. The visit and its additional properties
     * must be non-null here.
     */
    private MenuTask createMenuTask(FormResponse formResponse, AddMenuTaskAction action, Visit visit) {
        MenuTask menuTask = new MenuTask();
        setCommonTaskProperties(action,
                formResponse,
                menuTask,
                action.getTitle(),
                action.getTaskTitle(),
                action.getTaskDescription(),
                action.getTaskDependencyGroup(),
                action.getTaskDependencyExpression());
        AdditionalPropertyCollection additionalProperties = new AdditionalPropertyCollection(TaskAdditionalProperty.class);
        additionalProperties.setPropertyDefinitions(visit.getAdditionalProperties().getPropertyDefinitions());
        menuTask.setAdditionalProperties(additionalProperties);
        return menuTask;
    }

    @Override
    protected void internalEvaluate(FormResponse formResponse,
                                    AddMenuTaskAction formAction,
                                    int addCount,
                                    int existingVisitMenuTaskCount,
                                    Visit visit,
                                    UUID titleElementGuid,
                                    HashMap<String, Object> context,
                                    boolean firstPass,
                                    List<ActionEvaluationResult> currentEvaluationResults,
                                    IActionHandlerCallback callback) {
        // A false condition ends evaluation with a null result, which contributes no task.
        if (!evaluateCondition(formResponse, formAction)) {
            callback.onSuccess(null);
            return;
        }
        MenuTask task = createMenuTask(formResponse, formAction, visit);
        // Fingerprint of this action's effect: the form response, the action and the encrypted
        // pair of task title and description. It matches the record evaluateMenuAction stores,
        // since the random task guid is not part of either.
        FormResultActionData offlineActionData = new FormResultActionData(formResponse.getGuid(), formAction.getGuid(),
                cryptoManager.encryptJoined(Arrays.asList(String.valueOf(task.getTitle()), task.getDescription())));
        // Asks for the result records already saved for this form response and action; a failed
        // request or a missing response is reported as a single-action error.
        handleRequest(new GetFormResultActionRequest(formResponse.getGuid(), formAction.getGuid()), (response, action, error) -> {
            if (error != null || response == null) {
                callback.onError(new SingleFormActionException(formAction, String.valueOf(error)));
                return;
            }
            GetFormResultActionResponse getFormResultActionResponse = (GetFormResultActionResponse) response;
            List<FormResultActionData> formResultActionDataList = getFormResultActionResponse.getFormResultActionDataList();

            // If any stored record equals the fingerprint, the task was already added with the
            // same title and description, so a null result keeps it from being added twice. A
            // changed title or description gives a different fingerprint and so a new task.
            for (int i = 0; i < formResultActionDataList.size(); i++) {
                FormResultActionData actionData = formResultActionDataList.get(i);
                if (offlineActionData.equals(actionData)) {
                    callback.onSuccess(null);
                    return;
                }
            }

            // No stored record matched, so the task is completed and its sub-actions are
            // evaluated.
            evaluateMenuAction(formResponse, formAction, addCount, existingVisitMenuTaskCount, visit, context, firstPass, currentEvaluationResults, task, callback);
        }, context);
    }

    @Override
    public Class getResultType() {
        return AddMenuTaskActionEvaluationResult.class;
    }

    /**
     * Applies an evaluated result. The task is appended to the in-memory visit before the add
     * request is sent, additional properties are saved only when the collection holds at least one
     * entry, and the result record is saved so the duplicate check in internalEvaluate skips this
     * task on the next evaluation.
     */
    @Override
    protected void internalExecute(AddMenuTaskActionEvaluationResult formActionEvaluationResult, Visit visit, HashMap<String, Object> context) {
        List<Task> tasks = new ArrayList<>();
        MenuTask menuTask = (MenuTask) formActionEvaluationResult.getMenuTask();

        tasks.add(formActionEvaluationResult.getMenuTask());
        visit.appendTasks(tasks);

        handleRequest(new AddTasksRequest(tasks), null, context);

        if (menuTask.getAdditionalProperties().size() > 0) {
            handleRequest(new SaveAdditionalPropertiesRequest(menuTask.getGuid(), menuTask.getAdditionalProperties()), null, context);
        }

        handleRequest(new SaveFormResultActionRequest(formActionEvaluationResult.getFormResultActionDataList()), null, context);

        // Sub-results run after the parent task is saved, each through the handler resolved from
        // its action class; one whose handler cannot be resolved is skipped and the loop goes on.
        for (ActionEvaluationResult result : formActionEvaluationResult.getSubResults()) {
            try {
                actionHandlerResolver.resolve(result.getAction().getClass()).execute(result, context);
            } catch (FormActionHandlerResolverException ignored) {
            }
        }

        // Event dimensions are strings: a task with mapped properties and two sub-results gives
        // FORM_MENU_TASK_MAPPINGS=true and FORM_MENU_TASK_SUB_ACTIONS=2.
        HashMap<String, String> eventDims = new HashMap<>();
        eventDims.put("FORM_MENU_TASK_MAPPINGS", String.valueOf(formActionEvaluationResult.getMenuTask().getAdditionalProperties().size() > 0));
        eventDims.put("FORM_MENU_TASK_SUB_ACTIONS", String.valueOf(formActionEvaluationResult.getSubResults().size()));

        trackEvent((TaskAction) formActionEvaluationResult.getAction(), "FORM_ACTION_ADD_MENU_TASK", eventDims, context);
    }

    /**
     * Returns no request, as internalExecute builds and sends its own AddTasksRequest.
     */
    @Override
    protected AddTasksRequest createAddTaskRequest(AddMenuTaskActionEvaluationResult action, List<Task> tasksToAdd) {
        return null;
    }

    /**
     * Completes the menu task and evaluates its nested actions. On success the result goes to the
     * inherited checkFormResultAction with the caller's context; a reached task limit, a cancel or
     * any sub-action error ends evaluation through the callback instead.
     */
    private void evaluateMenuAction(FormResponse formResponse,
                                    AddMenuTaskAction formAction,
                                    int addCount,
                                    int existingVisitMenuTaskCount,
                                    Visit visit,
                                    HashMap<String, Object> context,
                                    boolean firstPass,
                                    List<ActionEvaluationResult> currentEvaluationResults,
                                    MenuTask task,
                                    IActionHandlerCallback callback) {
        // Copy of the results gathered so far plus this result, so the sub-actions can see the
        // parent result without the caller's list being changed.
        List<ActionEvaluationResult> duplicatedEvaluationResults = new ArrayList<>(currentEvaluationResults);

        AddMenuTaskActionEvaluationResult actionResult = new AddMenuTaskActionEvaluationResult();
        actionResult.setAction(formAction);

        // The parent comes from the context of an enclosing menu action and is null when the
        // context holds none.
        task.setVisitGuid(visit.getGuid());
        task.setParentGuid((UUID) context.get("PARENT_TASK_GUID"));
        task.setComplete(false);
        task.setStatus(TaskStatus.NotDone);

        duplicatedEvaluationResults.add(actionResult);

        SubActionIterator subActionIterator = new SubActionIterator(actionHandlerResolver, dependencyResolver, expressionEngine, duplicatedEvaluationResults);

        task.setQuantity(1D);
        task.setCanDelete(true);
        // A fresh guid is needed before the context clone below, since the sub-actions take it as
        // their parent.
        task.setGuid(UUID.randomUUID());
        actionResult.setMenuTask(task);

        // The record saved at execution; it holds the same title and description as the
        // fingerprint checked in internalEvaluate, so the two compare equal next time.
        actionResult.getFormResultActionDataList().add(new FormResultActionData(formResponse.getGuid(), formAction.getGuid(),
                cryptoManager.encryptJoined(Arrays.asList(String.valueOf(task.getTitle()), task.getDescription()))
        ));

        // Create a new context as we want any subsequently added menu action tasks to be children of this task
        HashMap<String, Object> newContext = (HashMap<String, Object>) context.clone();
        // HashMap.clone is a shallow copy, so the caller's context keeps its own PARENT_TASK_GUID
        // for sibling actions while the values shared by both maps stay the same objects.
        newContext.put("PARENT_TASK_GUID", task.getGuid());

        // A true result from checkTaskLimit is reported as the visit limit error, using the
        // localized message from settings, before any mapping or sub-action work is done.
        if (checkTaskLimit(visit, addCount, actionResult, existingVisitMenuTaskCount)) {
            callback.onError(new SingleFormActionException(formAction, SettingsHolder.getSettings().getString(R.string.form_action_visit_limit_error_message)));
            return;
        }

        // Only the task's additional properties are offered as a mapping target, and the mappings
        // run in the outbound direction.
        LinkedHashMap<MappingType, PropertyStore> mappingMap = new LinkedHashMap<>();
        mappingMap.put(MappingType.TaskAdditionalProperty, task.getAdditionalProperties());

        formBuilderHelper.mapPropertiesWithMappingTypes(mappingMap, formResponse, formAction.getMappings(), MappingDirection.Out);
        // Sub-actions are evaluated with the cloned context and with actionResult as their parent
        // result. A non-empty error map becomes one MultipleFormActionException; otherwise
        // checkFormResultAction decides the final result.
        subActionIterator.execute(formAction.getActions(), formResponse, new ISubActionHandlerCallback() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFinished(ActionEvaluationResult menuTaskActionEvaluationResult, HashMap<Action, String> errors) {
                if (errors != null && !errors.isEmpty()) {
                    callback.onError(new MultipleFormActionException(formAction, menuTaskActionEvaluationResult, errors));
                    return;
                }
                checkFormResultAction(actionResult, formAction, formResponse.getGuid(), addCount, existingVisitMenuTaskCount, visit, context, firstPass, callback);
            }
        }, newContext, actionResult);

    }
}
