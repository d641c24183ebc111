/*
 * Adds one open appointment task to a visit when a literal follow-up action's condition holds on
 * the form response. internalEvaluate builds the task and a hashed FormResultActionData and passes
 * them to checkFormResultAction. Any non-literal action or failed condition reports success with a
 * null result. internalExecute stores the tasks through addTasks, placed after started tasks, and
 * tracks an event.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.core.AddTaskPosition;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionDatasourceType;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.AppointmentTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AddFollowUpTaskActionHandler extends VisitTaskActionHandler<AddFollowUpTaskAction, AddFollowUpTaskActionEvaluationResult> {
    public AddFollowUpTaskActionHandler(IElementLiteralTranslator translator, IFullFormElementDependencyResolver dependencyResolver, HandlerResolver handlerResolver, RequestDispatcher requestDispatcher, CryptoManager cryptoManager, EventTracker eventTracker) {
        super(translator, dependencyResolver, handlerResolver, requestDispatcher, cryptoManager, eventTracker);
    }

    /**
     * Hashes the task title when it is non-empty, then always the description, so an untitled task
     * hashes from a one-entry list.
     */
    private String createHashString(AppointmentTask task) {
        List<String> values = new ArrayList<>();
        if (!StringUtils.isEmpty(task.getTitle())) {
            values.add(task.getTitle());
        }
        values.add(task.getDescription());

        return cryptoManager.encryptJoined(values);
    }

    /**
     * The action's title fills the common description slot. The task is then given quantity 1,
     * status NotDone and complete false, so it starts as outstanding work.
     */
    private AppointmentTask createTask(Visit visit, UUID parentGUID, AddFollowUpTaskAction action, FormResponse response) {
        AppointmentTask task = new AppointmentTask();
        task.setVisitGuid(visit.getGuid());

        setCommonTaskProperties(action, response, task, action.getTitle(), action.getTaskTitle(), action.getTaskDescription(), action.getTaskDependencyGroup(), action.getTaskDependencyExpression());
        // Set after the common step, so this parent guid is the one kept.
        task.setParentGuid(parentGUID);
        task.setQuantity(1);
        task.setStatus(TaskStatus.NotDone);
        task.setComplete(false);

        return task;
    }

    @Override
    public Class getResultType() {
        return AddFollowUpTaskActionEvaluationResult.class;
    }

    @Override
    protected AddTasksRequest createAddTaskRequest(AddFollowUpTaskActionEvaluationResult result, List<Task> tasks) {
        // New follow-up tasks are always placed after tasks already started.
        return new AddTasksRequest(tasks, AddTaskPosition.AfterStartedTasks);
    }

    @Override
    protected void internalEvaluate(FormResponse formResponse, AddFollowUpTaskAction action, int position, int formResultActionCount, Visit visit, UUID parentGuid, HashMap<String, Object> extras, boolean firstPass, List<ActionEvaluationResult> result, IActionHandlerCallback callback) {
        // Both tests must pass. Any non-literal datasource is never handled here and ends in the
        // else branch, like a false condition.
        if (action.getDatasourceType() == ActionDatasourceType.Literal &&
                evaluateCondition(formResponse, action)) {
            AddFollowUpTaskActionEvaluationResult evaluationResult = new AddFollowUpTaskActionEvaluationResult();
            evaluationResult.setAction(action);

            AppointmentTask task = createTask(visit, parentGuid, action, formResponse);
            evaluationResult.getTasks().add(task);
            // The hash uses the task's title and description after the common properties were
            // applied.
            evaluationResult.getFormResultActionDataList().add(new FormResultActionData(formResponse.getGuid(), action.getGuid(), createHashString(task)));

            checkFormResultAction(evaluationResult, action, formResponse.getGuid(), position, formResultActionCount, visit, extras, firstPass, callback);
        } else {
            callback.onSuccess(null);
        }
    }

    @Override
    protected void internalExecute(AddFollowUpTaskActionEvaluationResult result, Visit visit, HashMap<String, Object> extras) {
        // No tasks means nothing is stored and no event is tracked.
        if (result.getTasks().isEmpty()) {
            return;
        }
        addTasks(result, visit, extras);

        trackEvent((TaskAction) result.getAction(), "FORM_ACTION_ADD_FOLLOWUP_TASK", new HashMap<>(), extras);
    }
}
