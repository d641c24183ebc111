/*
 * Saves a form's status change for a visit by delegating to one of two nested requests. When a
 * form task is present, the whole save goes through SaveFormTaskRequest. Otherwise the handler
 * registers the visit with the form action evaluator and saves the form response itself. Only for
 * a completed or submitted response that saved without failures does it then save the visit's
 * additional properties and run the evaluator's results. On either path the failures list from the
 * nested save is passed back unchanged.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.service.SaveFormResponseRequest;
import com.lanlevia.forms.service.SaveFormResponseResponse;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.service.task.SaveFormTaskRequest;
import com.lanlevia.visits.service.task.SaveFormTaskResponse;

public class SaveFormStatusChangeRequestHandler extends BaseRequestHandler<SaveFormStatusChangeRequest, SaveFormStatusChangeResponse> {


    public SaveFormStatusChangeRequestHandler(IVisitsTranslator visitsTranslator, IUserService userService, IFormActionEvaluator formActionEvaluator) {
        if (visitsTranslator == null) throw new IllegalArgumentException("VisitTranslator is null");
        if (userService == null) throw new IllegalArgumentException("UserService  is null");
        if (formActionEvaluator == null) throw new IllegalArgumentException("formActionEvaluator is null");

        this.visitsTranslator = visitsTranslator;
        // The user is read once here, so every later request handled by this instance uses the
        // profile that was current at construction.
        this.user = userService.getUser();
        this.formActionEvaluator = formActionEvaluator;
    }

    private final IVisitsTranslator visitsTranslator;
    private final UserProfile user;
    private final IFormActionEvaluator formActionEvaluator;


    @Override
    public SaveFormStatusChangeResponse handle(SaveFormStatusChangeRequest request) {
        if (request == null) throw new IllegalArgumentException("Request cannot be null");

        if (request.getFormResponse() == null) {
            throw new IllegalArgumentException("Form response cannot be null");
        }

        if (request.getVisit() == null) {
            throw new IllegalArgumentException("Visit cannot be null");
        }

        if(request.getTask() != null){


            SaveFormTaskResponse response = (SaveFormTaskResponse) execute(new SaveFormTaskRequest(request.getVisit(), request.getTask(), request.getFormResponse(), true, false));
            return new SaveFormStatusChangeResponse(response.getFailures());
        }

        else {

            // The visit is placed in the evaluator's context before the save and stays there even
            // if the save reports failures.
            formActionEvaluator.addOrUpdateContext("VISIT", request.getVisit());
            SaveFormResponseResponse response = (SaveFormResponseResponse) execute(new SaveFormResponseRequest(request.getFormResponse(), visitsTranslator.getApplicationKey(request.getVisit(), user), request.getVisit().getWorkType().getMessageQueue(), false, false));

            // A null failures list counts as success, the same as an empty one.
            if(response.getFailures() == null || response.getFailures().isEmpty()) {
                if (request.getFormResponse().getStatus() == FormResponseStatus.Completed || request.getFormResponse().getStatus() == FormResponseStatus.Submitted) {

                    // Additional properties are persisted before the form actions are run.
                    execute(new SaveAdditionalPropertiesRequest(request.getVisit().getGuid(), request.getVisit().getAdditionalProperties()));
                    formActionEvaluator.executeResults();


                }

            }

            return new SaveFormStatusChangeResponse(response.getFailures());

        }
    }
}
