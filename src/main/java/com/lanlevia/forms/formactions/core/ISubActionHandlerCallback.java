/*
 * Callback for nested actions, reporting either cancellation or a final result with a per-action
 * map of failure messages.
 */
package com.lanlevia.forms.formactions.core;

import java.util.HashMap;

public interface ISubActionHandlerCallback {
    void onCancel();

    void onFinished(ActionEvaluationResult result, HashMap<Action, String> actionFailures);
}
