/*
 * Evaluates and applies an action that writes one property value, gathered from form answers or a
 * literal, to a visit's or task's additional properties or to the user's attributes. evaluate
 * checks that the destination can be reached through the context, then gathers values either from
 * the whole form or from each matching group instance. It joins them into one comma-separated
 * value and compares its encrypted form with the records already stored for this form response and
 * action. execute later writes the value, saves the record so an unchanged value is skipped next
 * time, and logs an event.
 */
package com.lanlevia.forms.formactions.actions;

import android.text.TextUtils;

import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.ISelectedAnswerOptions;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionDatasourceType;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.forms.formactions.core.FormActionHandler;
import com.lanlevia.forms.formactions.core.IActionHandlerCallback;
import com.lanlevia.forms.formactions.core.SingleFormActionException;
import com.lanlevia.forms.service.GetFormResultActionRequest;
import com.lanlevia.forms.service.GetFormResultActionResponse;
import com.lanlevia.forms.service.SaveFormResultActionRequest;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.shell.service.SaveUserAttributesRequest;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.SaveAdditionalPropertiesRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import androidx.annotation.NonNull;

public class MapSinglePropertyActionHandler extends FormActionHandler<MapSinglePropertyAction, MapSinglePropertyEvaluationResult> {

    /**
     * Source and save target of the user attribute collection for UserAttribute mappings.
     */
    private final IUserService userService;

    public MapSinglePropertyActionHandler(IElementLiteralTranslator expressionEngine,
                                          IFullFormElementDependencyResolver dependencyResolver,
                                          HandlerResolver handlerResolver,
                                          RequestDispatcher requestDispatcher,
                                          IUserService userService,
                                          CryptoManager cryptoManager,
                                          EventTracker eventTracker) {
        super(expressionEngine, dependencyResolver, handlerResolver, requestDispatcher, cryptoManager, eventTracker);

        if (userService == null) {
            throw new IllegalArgumentException("userService");
        }
        this.userService = userService;
    }

    /**
     * Keeps values unique in first-seen order, so answers A, B, A give the list A, B. A null is
     * kept once and dropped when the values are joined.
     */
    private void addValue(ArrayList<String> values, String value) {
        if (!values.contains(value)) {
            values.add(value);
        }
    }

    /**
     * Names the property after the destination reference and sets its value to the non-null values
     * joined by commas, so A, null, B becomes A,B. The encrypted value, together with the form
     * response and action guids, forms the record used to spot an already applied value.
     */
    @NonNull
    private MapSinglePropertyEvaluationResult buildResult(MapSinglePropertyAction action, ArrayList<String> values, UUID formResponseGuid) {
        ValuedPropertyDefinition valuedPropertyDefinition = new ValuedPropertyDefinition(action.getDestinationReference());
        valuedPropertyDefinition.setValue(TextUtils.join(",", values.stream().filter(Objects::nonNull).toArray()));
        FormResultActionData formResultAction = new FormResultActionData(formResponseGuid, action.getGuid(),
                cryptoManager.encryptJoined(Collections.singletonList(valuedPropertyDefinition.getValue())));
        MapSinglePropertyEvaluationResult result = new MapSinglePropertyEvaluationResult(valuedPropertyDefinition, action.getDestinationType(), formResultAction);
        result.setAction(action);
        return result;
    }

    /**
     * Looks up the records stored for this form response and action. With none stored the result
     * is returned; with one equal to the result's record the same value was already applied and a
     * null result is returned; otherwise the value changed and the result is returned so it is
     * applied again. A failed request or a missing response is a single-action error.
     */
    private void checkFormResultAction(MapSinglePropertyEvaluationResult result, UUID formResponseGuid, UUID mapSinglePropertyActionGuid, HashMap<String, Object> context, boolean firstPass, IActionHandlerCallback callback) {
        handleRequest(new GetFormResultActionRequest(formResponseGuid, mapSinglePropertyActionGuid), (response, request, error) -> {
            if (error != null || response == null) {
                callback.onError(new SingleFormActionException(result.getAction(), String.valueOf(error)));
                return;
            }
            GetFormResultActionResponse getFormResultActionResponse = (GetFormResultActionResponse) response;
            List<FormResultActionData> formResultActionDataList = getFormResultActionResponse.getFormResultActionDataList();

            if (formResultActionDataList == null || formResultActionDataList.isEmpty()) {
                callback.onSuccess(result);
                return;
            }

            for (FormResultActionData data : formResultActionDataList) {
                if (data.equals(result.getFormResultAction())) {
                    callback.onSuccess(null);
                    return;
                }
            }

            callback.onSuccess(result);
        }, context);
    }

    /**
     * Condition and values are both taken from the whole form response, and a false condition
     * gives a null result before any lookup.
     */
    private void evaluateFormLevelMapping(FormResponse formResponse, MapSinglePropertyAction action, HashMap<String, Object> context, boolean firstPass, IActionHandlerCallback callback) {
        if (!evaluateCondition(formResponse, action)) {
            callback.onSuccess(null);
            return;
        }

        ArrayList<String> values = new ArrayList<>();
        processValues(formResponse, action, values);
        MapSinglePropertyEvaluationResult mapSinglePropertyEvaluationResult = buildResult(action, values, formResponse.getGuid());
        checkFormResultAction(mapSinglePropertyEvaluationResult, formResponse.getGuid(), action.getGuid(), context, firstPass, callback);
    }

    /**
     * Each element found by the container reference must be a group element, as it is cast without
     * a check. Values from every group instance whose condition holds are pooled into one list, so
     * two matching instances answering X and Y give X,Y, while two answering X give just X.
     */
    private void evaluateGroupLevelMapping(FormResponse formResponse, MapSinglePropertyAction action, HashMap<String, Object> context, boolean firstPass, IActionHandlerCallback callback) {
        List<ElementResponse> containerElements = dependencyResolver.resolve(formResponse, action.getContainerReference());
        ArrayList<String> values = new ArrayList<>();
        boolean any = false;

        for (ElementResponse container : containerElements) {
            GroupElementResponse group = (GroupElementResponse) container;
            for (GroupInstanceResponse instance : group.getInstances()) {
                if (evaluateCondition(instance, action)) {
                    any = true;
                    processValues(instance, action, values);
                }
            }
        }

        // No instance met the condition, so nothing is mapped; matching instances with no answers
        // still go on with an empty value list.
        if (!any) {
            callback.onSuccess(null);
            return;
        }

        MapSinglePropertyEvaluationResult mapSinglePropertyEvaluationResult = buildResult(action, values, formResponse.getGuid());
        checkFormResultAction(mapSinglePropertyEvaluationResult, formResponse.getGuid(), action.getGuid(), context, firstPass, callback);
    }

    /**
     * The context is either the whole form or one group instance, so source references resolve
     * within it.
     */
    private void processValues(IResponseContext context, MapSinglePropertyAction action, ArrayList<String> values) {
        // For a literal datasource the source string itself is the value.
        if (action.getDatasourceType() == ActionDatasourceType.Literal) {
            addValue(values, action.getSource());
        } else {
            List<ElementResponse> sourceElements = dependencyResolver.resolve(context, action.getSource());
            // Collect all answer values
            for (ElementResponse sourceElement : sourceElements) {
                // Unanswered elements add nothing.
                if (!sourceElement.getAnswer().getHasValue()) continue;

                // Multi-choice answers add each selected option's answer text; any other answer
                // adds its string form.
                if (sourceElement.getAnswer() instanceof ISelectedAnswerOptions) {
                    for (AnswerOption selectedOption : ((ISelectedAnswerOptions) sourceElement.getAnswer()).getSelectedOptions()) {
                        addValue(values, selectedOption.answer);
                    }
                } else {
                    addValue(values, sourceElement.getAnswer().getAsString());
                }
            }
        }
    }

    private void saveAdditionalProperties(UUID guid, AdditionalPropertyCollection additionalProperties, HashMap<String, Object> context) {
        handleRequest(new SaveAdditionalPropertiesRequest(guid, additionalProperties), null, context);
    }

    /**
     * A missing task or task property collection is skipped without saving; otherwise the property
     * is set by name and the whole collection is saved under the task guid.
     */
    private void updateTask(Task task, ValuedPropertyDefinition result, HashMap<String, Object> context) {
        if(task != null && task.getAdditionalProperties() != null) {
            task.getAdditionalProperties().setPropertyValue(result.getName(), result);
            saveAdditionalProperties(task.getGuid(), task.getAdditionalProperties(), context);
        }
    }

    /**
     * Reads the current attributes from the user service, sets this property and saves the whole
     * collection.
     */
    private void updateUser(ValuedPropertyDefinition result, HashMap<String, Object> context) {
        UserAttributeCollection userAttributes = userService.getUserAttributes();
        userAttributes.setPropertyValue(result.getName(), result);
        handleRequest(new SaveUserAttributesRequest(userAttributes), null, context);
    }

    /**
     * Same as updateTask, for the visit's properties saved under the visit guid.
     */
    private void updateVisit(Visit visit, ValuedPropertyDefinition result, HashMap<String, Object> context) {
        if(visit != null && visit.getAdditionalProperties() != null) {
            visit.getAdditionalProperties().setPropertyValue(result.getName(), result);
            saveAdditionalProperties(visit.getGuid(), visit.getAdditionalProperties(), context);
        }
    }

    @Override
    public Class getResultType() {
        return MapSinglePropertyEvaluationResult.class;
    }

    @Override
    public void evaluate(FormResponse formResponse,
                         MapSinglePropertyAction mapSinglePropertyAction,
                         HashMap<String, Object> context,
                         List<ActionEvaluationResult> list,
                         boolean firstPass,
                         IActionHandlerCallback callback) {
        // A missing action or destination type gives a null result.
        if (mapSinglePropertyAction == null || mapSinglePropertyAction.getDestinationType() == null) {
            callback.onSuccess(null);
            return;
        }

        // Visit and task destinations need the VISIT or TASK key in the context, otherwise nothing
        // is mapped; other destination types, such as UserAttribute, need no key. The key may
        // still hold null, which updateVisit and updateTask tolerate at execution.
        switch (mapSinglePropertyAction.getDestinationType()) {
            case VisitAdditionalProperty:
                if(!context.containsKey("VISIT")) {
                    callback.onSuccess(null);
                    return;
                }
                break;

            case TaskAdditionalProperty:
                if (!context.containsKey("TASK")) {
                    callback.onSuccess(null);
                    return;
                }
                break;
        }

        // An empty container reference means a form-level mapping; otherwise the values come from
        // group instances.
        if (StringUtils.isEmpty(mapSinglePropertyAction.getContainerReference())) {
            this.evaluateFormLevelMapping(formResponse, mapSinglePropertyAction, context, firstPass, callback);
        } else {
            this.evaluateGroupLevelMapping(formResponse, mapSinglePropertyAction, context, firstPass, callback);
        }
    }

    @Override
    public void execute(MapSinglePropertyEvaluationResult mapSinglePropertyEvaluationResult, HashMap<String, Object> context) {
        // A null result or value writes nothing and stores no record.
        if (mapSinglePropertyEvaluationResult == null || mapSinglePropertyEvaluationResult.getValue() == null) return;

        // A mapping type other than the three listed writes no value but still saves the record
        // and logs the event.
        switch (mapSinglePropertyEvaluationResult.getMappingType()) {
            case VisitAdditionalProperty:
                updateVisit((Visit) context.get("VISIT"), mapSinglePropertyEvaluationResult.getValue(), context);
                break;
            case TaskAdditionalProperty:
                updateTask((Task) context.get("TASK"), mapSinglePropertyEvaluationResult.getValue(), context);
                break;
            case UserAttribute:
                updateUser(mapSinglePropertyEvaluationResult.getValue(), context);
                break;
        }

        // Saving the record makes checkFormResultAction skip this same value on the next
        // evaluation.
        handleRequest(new SaveFormResultActionRequest(mapSinglePropertyEvaluationResult.getFormResultAction()), null, context);

        HashMap <String, String> eventDimensions = new HashMap<>();
        // The only event dimension is the string form of the mapping type.
        eventDimensions.put("ADDITIONAL_PROPERTY_MAPPING_TYPE", mapSinglePropertyEvaluationResult.getMappingType().toString());
        trackEvent("FORM_ACTION_MAP_SINGLE_PROPERTY", eventDimensions, context);
    }
}
