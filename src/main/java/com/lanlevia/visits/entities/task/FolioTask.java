/*
 * Folio task holding an action URL string. Completing sets quantity 1.0 and omitting sets 0.0, and
 * status is derived from the completion flag and that quantity.
 */
package com.lanlevia.visits.entities.task;

public class  FolioTask extends Task {

    private String actionUrl;

    public FolioTask() {
        super(TaskType.Folio);
    }

    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public TaskStatus internalGetStatus() {
        // A complete task at quantity 0 reads Omitted, any other complete quantity reads
        // Completed, and an incomplete task reads NotDone.
        if (isComplete()) {
            return (this.getCompletedQuantity() == 0.0)
                    ? TaskStatus.Omitted
                    : TaskStatus.Completed;
        }

        return TaskStatus.NotDone;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    protected boolean setCompleted() {
        completedQuantity = 1.0;
        this.setComplete(true);
        return true;
    }

    @Override
    protected boolean setOmitted() {
        completedQuantity = 0.0;
        this.setComplete(true);
        return true;
    }

}
