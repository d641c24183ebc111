/*
 * Contract for running a form's actions for one trigger location and later executing their
 * results, using a context map the caller fills beforehand.
 */
package com.lanlevia.forms.formactions.core;

import com.lanlevia.forms.core.FormResponse;

public interface IFormActionEvaluator {
    void addOrUpdateContext(String key, Object value);

    void clearContext();

    void evaluate(FormResponse response, TriggerLocation triggerLocation);

    void executeResults();

    void setEvaluationCallback(IFormActionEvaluationCallback value);
}
