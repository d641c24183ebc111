/*
 * Turns an add-coded-task action into finished coded tasks for a visit. internalEvaluate chooses a
 * path by datasource type. A literal action yields at most one task, built from the action's own
 * strings. Otherwise handleGroupResponses walks every instance of the groups named by the
 * container reference and builds one task per instance whose condition passes and whose required
 * answers are present. Each task is paired with a FormResultActionData holding an encrypted hash
 * of its values, and the result goes to checkFormResultAction with the callback. internalExecute
 * later stores the tasks through addTasks and tracks an event.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionDatasourceType;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AddCodedTaskActionHandler extends VisitTaskActionHandler<AddCodedTaskAction, AddCodedTaskActionEvaluationResult> {
    public AddCodedTaskActionHandler(IElementLiteralTranslator translator, IFullFormElementDependencyResolver dependencyResolver, HandlerResolver handlerResolver, RequestDispatcher requestDispatcher, CryptoManager cryptoManager, EventTracker eventTracker) {
        super(translator, dependencyResolver, handlerResolver, requestDispatcher, cryptoManager, eventTracker);
    }

    /**
     * Builds a task that is already done: quantity and completed quantity match, complete and read
     * are true, and status is Completed. Double.parseDouble throws NumberFormatException for a
     * non-numeric quantity such as "two" and NullPointerException for null, which ends the build.
     */
    private CodedTask createCodedTask(AddCodedTaskAction action, String quantity, String description, String code, String location, String trade, String locationNotes, String notes, String recharge, String taskTitle, String taskDescription, String dependencyGroup, String dependencyExpression, UUID parentGuid, Visit visit, FormResponse formResponse) {

        double quantityNumber = Double.parseDouble(quantity);

        CodedTask codedTask = new CodedTask();
        codedTask.setVisitGuid(visit.getGuid());
        codedTask.setParentGuid(parentGuid);
        codedTask.setCode(code);
        codedTask.setQuantity(quantityNumber);
        codedTask.setCompletedQuantity(quantityNumber); //quantity and completed quantity are the same
        codedTask.setComplete(true); //completed here
        codedTask.setNotes(notes);
        codedTask.setLocationNotes(locationNotes);
        codedTask.setLocation(location);
        codedTask.setTrade(trade);
        codedTask.setRead(true);

        // The description argument fills the common description slot. Title, description text and
        // dependency settings are applied by the shared base step.
        setCommonTaskProperties(action, formResponse, codedTask, description, taskTitle, taskDescription, dependencyGroup, dependencyExpression);

        // Recharge stays unset when empty. Otherwise "YES" or "true", in any case, gives true, and
        // every other value, such as "no" or "1", gives false.
        if (!StringUtils.isEmpty(recharge)) {
            codedTask.setRecharge(recharge.equalsIgnoreCase("yes") || recharge.equalsIgnoreCase("true"));
        }

        // Assigned after the common properties, so Completed wins over any status that step may
        // set.
        codedTask.setStatus(TaskStatus.Completed); //complete here

        return codedTask;
    }

    /**
     * Collects the values that identify this task and encrypts them joined into one string.
     * Description, code and quantity always come first, in that order. Each optional value is
     * added only when the action configures that field. This is judged on the action's own string,
     * not on the resolved value, so in group mode a reference that resolves to nothing still adds
     * a null entry. Title and description need both the action setting and a non-empty task value.
     */
    private String createHashString(AddCodedTaskAction action, String quantity, String description, String code, String location, String trade, String locationNotes, String notes, String recharge, String taskTitle, String taskDescription) {

        List<String> values = new ArrayList<>();
        values.add(description);
        values.add(code);
        values.add(quantity);

        if (!StringUtils.isEmpty(action.getLocation())) {
            values.add(location);
        }

        if (!StringUtils.isEmpty(action.getLocationNotes())) {
            values.add(locationNotes);
        }

        if (!StringUtils.isEmpty(action.getTrade())) {
            values.add(trade);
        }

        if (!StringUtils.isEmpty(action.getNotes())) {
            values.add(notes);
        }

        if (!StringUtils.isEmpty(action.getRecharge())) {
            values.add(recharge);
        }

        if (!StringUtils.isEmpty(action.getTaskTitle()) && !StringUtils.isEmpty(taskTitle)) {
            values.add(taskTitle);
        }

        if (!StringUtils.isEmpty(action.getTaskDescription()) && !StringUtils.isEmpty(taskDescription)) {
            values.add(taskDescription);
        }

        return cryptoManager.encryptJoined(values);
    }

    /**
     * Resolves an optional field reference in one group instance and returns the first matched
     * answer as a string. An empty reference or no match gives null. Unlike isPopulated, it
     * accepts several matches and uses the first.
     */
    private String getOptionalParameterValue(String propertyName, GroupInstanceResponse instance) {
        if (StringUtils.isEmpty(propertyName)) {
            return null;
        }

        List<ElementResponse> locationElements = dependencyResolver.resolve(instance, propertyName);

        String output = null;
        if (locationElements.size() > 0) {
            ElementResponse locationElement = locationElements.get(0);
            output = locationElement.getAnswer().getAsString();
        }

        return output;
    }

    /**
     * Builds one task per qualifying group instance across every group element. Each element is
     * cast to GroupElementResponse, so a non-group element throws ClassCastException. For example,
     * a group with three instances, where one fails its condition and one has an empty quantity,
     * yields one task and one FormResultActionData. All entries share the form response guid and
     * the action guid.
     */
    private AddCodedTaskActionEvaluationResult handleGroupResponses(UUID formResponseGuid, List<ElementResponse> groupElements, AddCodedTaskAction action, Visit visit, UUID parentGuid, FormResponse formResponse) {

        AddCodedTaskActionEvaluationResult result = new AddCodedTaskActionEvaluationResult();
        result.setAction(action);

        for (ElementResponse groupElement : groupElements) {
            GroupElementResponse groupElementResponse = (GroupElementResponse) groupElement;
            for (GroupInstanceResponse instance : groupElementResponse.getInstances()) {

                // The condition is evaluated against this instance, so each row is filtered on its
                // own answers.
                boolean shouldInclude = evaluateCondition(instance, action);
                if (!shouldInclude) {
                    continue;
                }

                List<ElementResponse> codes = dependencyResolver.resolve(instance, action.getCode());
                List<ElementResponse> descriptions = dependencyResolver.resolve(instance, action.getDescription());
                List<ElementResponse> quantities = dependencyResolver.resolve(instance, action.getQuantity());

                // Each required reference must resolve to exactly one element with a value. The
                // string checks below then reject answers that are present but empty.
                if (isPopulated(codes) && isPopulated(descriptions) && isPopulated(quantities)) {
                    ElementResponse quantityElement = quantities.get(0);
                    String quantity = quantityElement.getAnswer().getAsString();

                    ElementResponse descriptionElement = descriptions.get(0);
                    String description = descriptionElement.getAnswer().getAsString();

                    ElementResponse codeElement = codes.get(0);
                    String code = codeElement.getAnswer().getAsString();

                    if (
                            !StringUtils.isEmpty(quantity) &&
                                    !StringUtils.isEmpty(description) &&
                                    !StringUtils.isEmpty(code)
                            ) {
                        // Optional values are resolved only after the required ones pass, and any
                        // of them may be null.
                        String location = getOptionalParameterValue(action.getLocation(), instance);
                        String trade = getOptionalParameterValue(action.getTrade(), instance);
                        String locationNotes = getOptionalParameterValue(action.getLocationNotes(), instance);
                        String notes = getOptionalParameterValue(action.getNotes(), instance);
                        String recharge = getOptionalParameterValue(action.getRecharge(), instance);

                        Task task = createCodedTask(action, quantity, description, code, location, trade, locationNotes, notes, recharge, action.getTaskTitle(), action.getTaskDescription(), action.getTaskDependencyGroup(), action.getTaskDependencyExpression(), parentGuid, visit, formResponse);
                        result.getTasks().add(task);

                        // The hash is built from the task's title and description as set by
                        // createCodedTask, not from the raw action settings.
                        result.getFormResultActionDataList().add(new FormResultActionData(formResponseGuid, action.getGuid(), createHashString(action, quantity, description, code, location, trade, locationNotes, notes, recharge, task.getTitle(), task.getDescription())));
                    }
                }
            }
        }

        return result;
    }

    /**
     * False for a null list, for zero or several matches, or for a single match whose answer has
     * no value.
     */
    private boolean isPopulated(List<ElementResponse> responses) {
        return responses != null && responses.size() == 1 && responses.get(0).getAnswer().getHasValue();
    }

    @Override
    public Class getResultType() {
        return AddCodedTaskActionEvaluationResult.class;
    }

    @Override
    protected AddTasksRequest createAddTaskRequest(AddCodedTaskActionEvaluationResult result, List<Task> tasks) {
        return new AddTasksRequest(tasks);
    }

    @Override
    protected void internalEvaluate(FormResponse formResponse, AddCodedTaskAction action, int position, int formResultActionCount, Visit visit, UUID parentGuid, HashMap<String, Object> extras, boolean firstPass, List<ActionEvaluationResult> result, IActionHandlerCallback callback) {
        AddCodedTaskActionEvaluationResult evaluationResult = new AddCodedTaskActionEvaluationResult();
        evaluationResult.setAction(action);

        // In literal mode the condition is tested on the whole form response. The action's strings
        // are used directly as the task values, with no emptiness check on the required fields.
        if (action.getDatasourceType() == ActionDatasourceType.Literal) {

            boolean shouldInclude = evaluateCondition(formResponse, action);
            if (!shouldInclude) {
                // A failed condition reports success with a null result, so nothing is added for
                // this action.
                callback.onSuccess(null);
                return;
            }

            String quantity = action.getQuantity();
            String description = action.getDescription();
            String code = action.getCode();
            String location = action.getLocation();
            String trade = action.getTrade();
            String locationNotes = action.getLocationNotes();
            String notes = action.getNotes();
            String recharge = action.getRecharge();

            Task task = createCodedTask(action, quantity, description, code, location, trade, locationNotes, notes, recharge, action.getTaskTitle(), action.getTaskDescription(), action.getTaskDependencyGroup(), action.getTaskDependencyExpression(), parentGuid, visit, formResponse);
            evaluationResult.getTasks().add(task);

            evaluationResult.getFormResultActionDataList().add(new FormResultActionData(formResponse.getGuid(), action.getGuid(), createHashString(action, quantity, description, code, location, trade, locationNotes, notes, recharge, task.getTitle(), task.getDescription())));

            checkFormResultAction(evaluationResult, action, formResponse.getGuid(), position, formResultActionCount, visit, extras, firstPass, callback);
        } else {
            // Otherwise the container reference names the group elements whose instances supply
            // the values.
            List<ElementResponse> groupElements = dependencyResolver.resolve(formResponse, action.getContainerReference());

            TaskActionEvaluationResult helperResult = handleGroupResponses(formResponse.getGuid(), groupElements, action, visit, parentGuid, formResponse);

            // No qualifying instance means no task. This reports success with null, as the literal
            // branch does when its condition fails.
            if (helperResult.getFormResultActionDataList().size() == 0) {
                callback.onSuccess(null);
                return;
            }

            checkFormResultAction(helperResult, action, formResponse.getGuid(), position, formResultActionCount, visit, extras, firstPass, callback);
        }
    }

    @Override
    protected void internalExecute(AddCodedTaskActionEvaluationResult result, Visit visit, HashMap<String, Object> extras) {
        if (result.getTasks().isEmpty()) {
            return;
        }
        addTasks(result, visit, extras);

        trackEvent((TaskAction) result.getAction(), "FORM_ACTION_ADD_SOR", new HashMap<>(), extras);
    }
}
