/*
 * Adds one open form task to a visit when a literal action's condition holds. internalEvaluate
 * loads the form named by the action's id and name through handleRequest and does the rest in its
 * callback. Errors or a missing form go to callback.onError. Otherwise it builds the FormTask,
 * records the form's add position and a hashed FormResultActionData, and passes them to
 * checkFormResultAction. internalExecute stores the tasks through addTasks at the recorded
 * position and tracks an event.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionDatasourceType;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.forms.formactions.core.SingleFormActionException;
import com.lanlevia.forms.service.LoadFormRequest;
import com.lanlevia.forms.service.LoadFormResponse;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AddFormTaskActionHandler extends VisitTaskActionHandler<AddFormTaskAction, AddFormTaskActionEvaluationResult> {
    public AddFormTaskActionHandler(IElementLiteralTranslator translator,
                                    IFullFormElementDependencyResolver elementResolver,
                                    HandlerResolver handlerResolver,
                                    RequestDispatcher requestDispatcher,
                                    CryptoManager cryptoManager,
                                    EventTracker eventTracker) {
        super(translator, elementResolver, handlerResolver, requestDispatcher, cryptoManager, eventTracker);
    }

    /**
     * Builds an outstanding task for the loaded form: quantity 1, status NotDone and complete
     * false. The form id comes from the form's identity, and the form description fills the common
     * description slot.
     */
    private FormTask createFormTask(AddFormTaskAction action, Visit visit, UUID parentGUID, LoadFormResponse formResponse, FormResponse formResult, String taskTitle, String taskDescription, String taskDependencyGroup, String taskDependencyExpression) {
        FormTask task = new FormTask();

        // A fresh property collection that reuses the visit's property definitions, so the task's
        // additional properties follow the same schema.
        AdditionalPropertyCollection propertyCollection = new AdditionalPropertyCollection(TaskAdditionalProperty.class);
        propertyCollection.setPropertyDefinitions(visit.getAdditionalProperties().getPropertyDefinitions());

        // The action's dependency group wins when non-empty. Otherwise the loaded form's task
        // group dependency is used; for example, an empty action group with a form group set takes
        // the form's group.
        setCommonTaskProperties(action, formResult, task, formResponse.getFormDescription(), taskTitle, taskDescription, !StringUtils.isEmpty(taskDependencyGroup) ? taskDependencyGroup : formResponse.getForm().getTaskGroupDependency(), taskDependencyExpression);
        task.setAdditionalProperties(propertyCollection);
        task.setVisitGuid(visit.getGuid());
        task.setParentGuid(parentGUID);
        task.setFormId(formResponse.getForm().getIdentity().getId());
        task.setQuantity(1);
        task.setStatus(TaskStatus.NotDone);
        task.setComplete(false);

        return task;
    }

    /**
     * Hashes the form id and name, then title and description only when the action configures them
     * and the task has a non-empty value for each.
     */
    private String createHashString(AddFormTaskAction action, String formId, String formName, String title, String description) {
        List<String> values = new ArrayList<>();
        values.add(formId);
        values.add(formName);
        if (!StringUtils.isEmpty(action.getTaskTitle()) && !StringUtils.isEmpty(title)) {
            values.add(title);
        }
        if (!StringUtils.isEmpty(action.getTaskDescription()) && !StringUtils.isEmpty(description)) {
            values.add(description);
        }

        return cryptoManager.encryptJoined(values);
    }

    @Override
    public Class getResultType() {
        return AddFormTaskActionEvaluationResult.class;
    }

    @Override
    protected AddTasksRequest createAddTaskRequest(AddFormTaskActionEvaluationResult result, List<Task> tasks) {
        // Uses the position saved from the loaded form during evaluation; a result that never had
        // one set passes null.
        return new AddTasksRequest(tasks, result.getAddPosition());
    }

    @Override
    protected void internalEvaluate(FormResponse formResponse, AddFormTaskAction action, int position, int formResultActionCount, Visit visit, UUID parentGuid, HashMap<String, Object> extras, boolean firstPass, List<ActionEvaluationResult> result, IActionHandlerCallback callback) {
        // Non-literal actions and failed conditions report success with null without loading the
        // form.
        if (action.getDatasourceType() == ActionDatasourceType.Literal &&
                evaluateCondition(formResponse, action)) {
            // The form is loaded asynchronously. Every later step, including the call to the
            // callback, happens inside this handler.
            handleRequest(new LoadFormRequest(action.getFormId(), action.getFormName()), (response, request, error) -> {
                // An error or a null response both fail this action. String.valueOf turns a null
                // error into the text "null".
                if (error != null || response == null) {
                    callback.onError(new SingleFormActionException(action, String.valueOf(error)));
                    return;
                }
                LoadFormResponse loadFormResponse = (LoadFormResponse) response;

                // A response without a form fails with a localized message from the settings
                // strings.
                if (loadFormResponse.getForm() == null) {
                    callback.onError(new SingleFormActionException(action, SettingsHolder.getSettings().getString(R.string.form_action_add_form_task_action_missing_form_message)));
                    return;
                }

                AddFormTaskActionEvaluationResult evaluationResult = new AddFormTaskActionEvaluationResult();
                evaluationResult.setAction(action);
                // Saved here so createAddTaskRequest can place the task where the form asks.
                evaluationResult.setAddPosition(loadFormResponse.getForm().getAddTaskPosition());

                FormTask task = createFormTask(action, visit, parentGuid, loadFormResponse, formResponse, action.getTaskTitle(), action.getTaskDescription(), action.getTaskDependencyGroup(), action.getTaskDependencyExpression());

                evaluationResult.getTasks().add(task);
                // The form id is turned into text with String.valueOf before hashing.
                evaluationResult.getFormResultActionDataList().add(new FormResultActionData(formResponse.getGuid(), action.getGuid(), createHashString(action, String.valueOf(action.getFormId()), action.getFormName(), task.getTitle(), task.getDescription())));

                checkFormResultAction(evaluationResult, action, formResponse.getGuid(), position, formResultActionCount, visit, extras, firstPass, callback);
            }, extras);
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    protected void internalExecute(AddFormTaskActionEvaluationResult result, Visit visit, HashMap<String, Object> extras) {
        // With an empty task list, nothing is stored and no event is tracked.
        if (result.getTasks().isEmpty()) {
            return;
        }
        addTasks(result, visit, extras);

        trackEvent((TaskAction) result.getAction(), "FORM_ACTION_ADD_FORM_TASK", new HashMap<>(), extras);
    }
}
