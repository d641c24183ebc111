/*
 * Extends TaskFormCopied, so it is also an AuthEvent, and adds the FormBasedTask whose copy
 * failed.
 */
package com.lanlevia.forms.events;

import com.lanlevia.visits.entities.task.FormBasedTask;

public class TaskFormCopyFailed extends TaskFormCopied {
    private FormBasedTask task;
    public TaskFormCopyFailed(int resultCode, FormBasedTask task) {
        super(resultCode);
        this.task = task;
    }

    public FormBasedTask getTask() {
        return task;
    }
}
