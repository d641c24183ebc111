/*
 * Callback through which a handler reports an action's outcome: a result, an error, or
 * cancellation.
 */
package com.lanlevia.forms.formactions.core;

public interface IActionHandlerCallback {

    void onCancel();

    void onError(FormActionException error);

    void onSuccess(ActionEvaluationResult result);
}
