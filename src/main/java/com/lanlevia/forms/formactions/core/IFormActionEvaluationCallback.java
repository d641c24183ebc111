/*
 * Receives the end of an evaluation run: either cancellation or the element responses that
 * collected failure messages.
 */
package com.lanlevia.forms.formactions.core;

import com.lanlevia.forms.core.ElementResponse;

import java.util.List;

public interface IFormActionEvaluationCallback {
    void evaluationCancelled();

    void evaluationComplete(List<ElementResponse> results);
}
