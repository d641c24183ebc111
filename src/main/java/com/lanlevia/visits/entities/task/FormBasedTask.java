/*
 * Base for tasks backed by a form result. It keeps promoted element responses and an error
 * message, and derives status from the completion flag, the completed quantity and whether a form
 * result GUID is present. The state setters change completedQuantity, formResultGuid and the
 * complete flag together so internalGetStatus reads consistently, and submitting is handled as
 * completing.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.PromotedElementResponseCollection;

public abstract class FormBasedTask extends FormIdentityTask {

    private String errorMessage;
    private PromotedElementResponseCollection promotedElementResponses;

    public FormBasedTask(TaskType taskType) {
        super(taskType);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public PromotedElementResponseCollection getPromotedElementResponses() {
        return promotedElementResponses;
    }

    @Override
    public TaskStatus internalGetStatus() {
        // An incomplete task reads NotDone without a result GUID and InProgress with one. A
        // complete task reads Omitted only at quantity 0 with no result, so a complete task at 0
        // that still holds a GUID reads Completed.
        TaskStatus taskStatus = TaskStatus.NotDone;

        if (!isComplete()) {
            if (getFormResultGuid() != null)
                taskStatus = TaskStatus.InProgress;
        } else {
            taskStatus = (getCompletedQuantity() == 0.0 && getFormResultGuid() == null)
                    ? TaskStatus.Omitted
                    : TaskStatus.Completed;
        }

        return taskStatus;
    }

    @Override
    protected boolean setCompleted() {
        completedQuantity = 1.0;
        this.setComplete(true);
        return true;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    protected boolean setInProgress() {
        // The result GUID is kept here, so the task reads InProgress only if a result already
        // exists; otherwise it reads NotDone.
        completedQuantity = 0.0;
        this.setComplete(false);
        return true;
    }

    @Override
    protected boolean setNew() {
        // Dropping the result GUID along with the quantity makes the task read NotDone.
        formResultGuid = null;
        completedQuantity = 0.0;
        this.setComplete(false);
        return true;
    }

    @Override
    protected boolean setOmitted() {
        // Clearing responses and the result GUID along with the quantity makes internalGetStatus
        // take its Omitted branch.
        promotedElementResponses = null;
        formResultGuid = null;
        completedQuantity = 0.0;
        this.setComplete(true);
        return true;
    }

    public void setPromotedElementResponses(PromotedElementResponseCollection promotedElementResponses) {
        this.promotedElementResponses = promotedElementResponses;
    }

    @Override
    protected boolean setSubmitted() {
        return setCompleted();
    }

    public TaskStatus translate(FormResponseStatus formResponseStatus) {
        // Completed and Submitted map directly and every other response status becomes InProgress;
        // a null argument throws NullPointerException from the switch.
        switch (formResponseStatus) {
            case Completed:
                return TaskStatus.Completed;

            case Submitted:
                return TaskStatus.Submitted;

            default:
                return TaskStatus.InProgress;
        }
    }

}
