/*
 * Holds the outcome of an evaluation: the failed responses, empty when the form passed, and the
 * asked questions reported by the validation navigator. Both lists are kept by reference.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ElementResponse;

import java.util.List;

public class EvaluateFormResponseResponse extends Response {
    private final List<ElementResponse> failedResponses;
    private final List<ElementResponse> askedQuestions;

    public EvaluateFormResponseResponse(List<ElementResponse> failedResponses, List<ElementResponse> askedQuestions) {
        this.failedResponses = failedResponses;
        this.askedQuestions = askedQuestions;
    }

    public List<ElementResponse> getAskedQuestions(){
        return askedQuestions;
    }

    public List<ElementResponse> getFailedResponses() {
        return failedResponses;
    }
}
