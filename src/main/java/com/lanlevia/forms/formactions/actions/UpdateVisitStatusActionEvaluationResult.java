/*
 * Outcome of evaluating a visit status update: the status flow to apply, whether the visit is
 * complete, and the form result action data. The values are stored as given, with no null checks,
 * and have no setters.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.visits.entities.StatusFlow;

public class UpdateVisitStatusActionEvaluationResult extends ActionEvaluationResult {

    private StatusFlow statusFlow;
    /**
     * Holds the constructor's isVisitComplete flag, which isComplete() returns.
     */
    private boolean isComplete;
    private FormResultActionData formResultAction;

    public UpdateVisitStatusActionEvaluationResult(
            StatusFlow statusFlow, boolean isVisitComplete, FormResultActionData formResultAction) {

        this.statusFlow = statusFlow;
        this.isComplete = isVisitComplete;
        this.formResultAction = formResultAction;
    }

    public FormResultActionData getFormResultAction() {
        return formResultAction;
    }

    public StatusFlow getStatusFlow() {
        return statusFlow;
    }

    public boolean isComplete() {
        return isComplete;
    }
}
