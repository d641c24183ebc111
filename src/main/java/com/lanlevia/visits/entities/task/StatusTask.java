/*
 * Status task that names a target status by UUID and may reference a form through the inherited
 * form fields. Completing sets quantity 1.0 and omitting sets 0.0, and status reads Completed,
 * Omitted or NotDone from the completion flag and that quantity.
 */
package com.lanlevia.visits.entities.task;

import java.util.UUID;

public class StatusTask extends FormIdentityTask {

    private UUID toStatusGuid;

    public StatusTask() {
        super(TaskType.Status);
    }

    public UUID getToStatusGuid() {
        return toStatusGuid;
    }

    @Override
    public boolean hasFormId() {
        // Applies the same positive-id rule as the inherited method.
        return (getFormId() > 0);
    }

    @Override
    public TaskStatus internalGetStatus() {
        if (isComplete()) {
            return (getCompletedQuantity() == 0.0)
                    ? TaskStatus.Omitted
                    : TaskStatus.Completed;
        }

        return TaskStatus.NotDone;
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

    public void setToStatusGuid(UUID toStatusGuid) {
        this.toStatusGuid = toStatusGuid;
    }

}
