/*
 * Adds a numeric form id and an optional form result UUID to a task. A form id counts as present
 * only when it is positive, so 0 or a negative value means no form.
 */
package com.lanlevia.visits.entities.task;

import java.util.UUID;

public abstract class FormIdentityTask extends Task {

    protected int formId;
    protected UUID formResultGuid;

    public FormIdentityTask(TaskType taskType) {
        super(taskType);
    }

    public int getFormId() {
        return formId;
    }

    public UUID getFormResultGuid() {
        return formResultGuid;
    }

    public boolean hasFormId() {
        return (getFormId() > 0);
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setFormResultGuid(UUID formResultGuid) {
        this.formResultGuid = formResultGuid;
    }

}
