/*
 * Validates a form response in two passes. The ValidationNavigator returns the failed responses
 * and records the asked ones. Then each asked question with validation rules goes through the rule
 * processor, and any messages are added to the question, which is appended to the failures. Only
 * when nothing failed are unasked questions removed from the response in place.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.service.ValidationNavigator;

import java.util.List;

public class EvaluateFormResponseRequestHandler extends BaseRequestHandler<EvaluateFormResponseRequest, EvaluateFormResponseResponse> {

    /**
     * Created once per handler and reused; the asked list in the result is read from it after the
     * current validate call.
     */
    private final ValidationNavigator validation;
    private final IValidationRuleProcessor validationRuleProcessor;

    public EvaluateFormResponseRequestHandler(IValidationRuleProcessor validationRuleProcessor) {
        this.validation = new ValidationNavigator();
        if (validationRuleProcessor == null)
            throw new IllegalArgumentException("validationRuleProcessor");

        this.validationRuleProcessor = validationRuleProcessor;
    }

    private void validateValidationRules(FormResponse formResponse, List<ElementResponse> failedResponses) {
        for (ElementResponse response : formResponse.getAskedQuestions()) {
            if (!response.getElement().hasValidationRules())
                continue;

            List<String> messages = validationRuleProcessor.execute(response);
            // Messages are appended to the question's own list, and a question that already failed
            // in the navigator pass may be listed twice.
            if (messages.size() > 0) {
                response.getMessages().addAll(messages);
                failedResponses.add(response);
            }
        }
    }

    @Override
    public EvaluateFormResponseResponse handle(EvaluateFormResponseRequest request) {
        FormResponse formResponse = request.getFormResponse();
        List<ElementResponse> failedResponses = validation.validate(formResponse);

        validateValidationRules(formResponse, failedResponses);

        if (failedResponses.size() == 0) {
            // cleanup any questions that are not asked from the form response result.
            for (int i = formResponse.getQuestions().size() - 1; i >= 0; i--) {
                if (!formResponse.getQuestions().get(i).getAsked()) {
                    formResponse.getQuestions().remove(i);
                }
            }
        }
        return new EvaluateFormResponseResponse(failedResponses, validation.getAskedResponses());
    }
}
