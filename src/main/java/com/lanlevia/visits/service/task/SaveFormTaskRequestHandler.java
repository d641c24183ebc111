/*
 * Saves a form response belonging to a visit task. It first sets the visit and task context on the
 * form action evaluator. It then saves the form through a SaveFormResponseRequest and, for
 * variation add-as-task requests, adds or updates the task itself. If the form save reports
 * failures, they are returned at once: the task is not persisted and no action results run. A
 * Completed or Submitted response then saves additional properties and runs the evaluator's queued
 * results, in that order after everything else.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.forms.service.SaveFormResponseRequest;
import com.lanlevia.forms.service.SaveFormResponseResponse;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.service.SaveAdditionalPropertiesRequest;

public class SaveFormTaskRequestHandler extends BaseRequestHandler<SaveFormTaskRequest, SaveFormTaskResponse> {

    private final IVisitsTranslator translator;
    private final IUserService userService;
    private final FormBuilderHelper formBuilderHelper;
    private final IFormActionEvaluator formActionEvaluator;

    public SaveFormTaskRequestHandler(IVisitsTranslator translator,
                                      IUserService userService,
                                      FormBuilderHelper formBuilderHelper,
                                      IFormActionEvaluator formActionEvaluator){
        // Each dependency is required; a null argument fails fast with IllegalArgumentException
        // naming it.
        if(translator==null)
            throw new IllegalArgumentException("translator");
        if(userService==null)
            throw new IllegalArgumentException("userService");
        if(formBuilderHelper==null)
            throw new IllegalArgumentException("formBuilderHelper");
        if(formActionEvaluator==null)
            throw new IllegalArgumentException("formActionEvaluator");
        this.translator = translator;
        this.userService = userService;
        this.formBuilderHelper = formBuilderHelper;
        this.formActionEvaluator = formActionEvaluator;


    }

    @Override
    public SaveFormTaskResponse handle(SaveFormTaskRequest request) {

        FormResponse formResponse = request.getFormResponse();
        // The application key comes from the translator, using the visit and the current user, and
        // is passed to the form save below.
        String applicationKey = translator.getApplicationKey(request.getVisit(), userService.getUser());

        Visit visit = request.getVisit();
        FormIdentityTask formIdentityTask = request.getTask();

        // Context is set on the shared evaluator before the form save, so evaluation during the
        // save and executeResults at the end both see the current visit and parent task.
        formActionEvaluator.addOrUpdateContext("VISIT",visit);
        formActionEvaluator.addOrUpdateContext("PARENT_TASK_GUID",formIdentityTask.getParentGuid());
        // if request is a variation task...
        if(request.isVariationAddAsTask())
        {
            // we need to the add task guid for  auto actions
            formActionEvaluator.addOrUpdateContext("TASK",formIdentityTask);

        }
        else{
            // if the response is a submit from a task that is not a variation add as task - we must not have variation data
            formResponse.getMetadata().remove("TM-TASKGUID");
        }

        // formBasedTask stays null for any other FormIdentityTask, which skips the
        // promoted-element and status-translation steps below.
        FormBasedTask formBasedTask = null;

        if (formIdentityTask instanceof FormBasedTask) {
            formBasedTask = (FormBasedTask) formIdentityTask;
        }

        // The last argument passes through the request's choice of whether form actions are
        // evaluated during the save.
        SaveFormResponseResponse firstResponse = (SaveFormResponseResponse) execute(new SaveFormResponseRequest(formResponse, applicationKey,
                visit.getWorkType().getMessageQueue(), false, request.getPerformFormActionEvaluation()));

        // set the promoted elements of the saved response on our task
        if (request.isVariationAddAsTask()) {
            // Promoted element responses are set on the in-memory task before the failure check,
            // so the task carries them even when the save then returns failures without persisting
            // it.
            if (formBasedTask != null)
                formBasedTask.setPromotedElementResponses(formBuilderHelper.createPromotedElementResponses(request.getFormResponse()));

            // On failure, the failures and the saved form response are returned without adding or
            // updating the task, saving additional properties or running action results.
            if (firstResponse.getFailures() != null && firstResponse.getFailures().size() > 0)
                return new SaveFormTaskResponse(firstResponse.getFailures(), firstResponse.getFormResponse());

            // The task is linked to its form through the response guid; the base update later
            // sends this as the FormResultGuid sync column.
            formIdentityTask.setFormResultGuid(request.getFormResponse().getGuid());

            // The task status is derived from the form response status by the FormBasedTask's own
            // translation.
            if (formBasedTask != null)
                formIdentityTask.setStatus(formBasedTask.translate(formResponse.getStatus()));

            // send a add task request
            if (request.isNew()) {

                // New tasks take their dependency group and insert position from the form
                // definition.
                formIdentityTask.setDependencyGroup(formResponse.getForm().getTaskGroupDependency());

                execute(new AddTasksRequest(formIdentityTask, formResponse.getForm().getAddTaskPosition()));
            } else {
                // send an update task request
                execute(new UpdateTaskRequest(formIdentityTask));
            }
        } else {
            // Non-variation saves use the same failure rule, but no task is written either way.
            if (firstResponse.getFailures() != null && firstResponse.getFailures().size() > 0)
                return new SaveFormTaskResponse(firstResponse.getFailures(), firstResponse.getFormResponse());
        }
        // Only Completed or Submitted responses go on to the property saves and action results;
        // any other status returns straight after the form save.
        if (formResponse.getStatus() == FormResponseStatus.Completed || formResponse.getStatus() == FormResponseStatus.Submitted) {

            // The visit's additional properties are saved under the visit guid.
            execute( new SaveAdditionalPropertiesRequest(visit.getGuid(), visit.getAdditionalProperties()));

            // The task's own properties are saved only for variation tasks, matching the task add
            // or update done above.
            if (request.isVariationAddAsTask())
                execute( new SaveAdditionalPropertiesRequest(formIdentityTask.getGuid(), formIdentityTask.getAdditionalProperties()));

            // Queued action results run last, after the form, task and properties have been saved.
            formActionEvaluator.executeResults();

        }
        // Success returns the form response from the save result rather than the request's, with
        // an empty failure list.
        return new SaveFormTaskResponse(firstResponse.getFormResponse());

    }
}
