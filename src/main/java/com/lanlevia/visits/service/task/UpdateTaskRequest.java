/*
 * A single-task update request with a flag that marks it as part of visit completion, which
 * changes timestamp and event handling in the base update. The one-argument constructor leaves the
 * flag false.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.visits.entities.task.Task;

public class UpdateTaskRequest extends TaskRequest {

    private boolean isVisitCompletion;

    public UpdateTaskRequest(Task task) {
        super(task);
    }

    public boolean isVisitCompletion() {
        return isVisitCompletion;
    }

    public UpdateTaskRequest(Task task, boolean isVisitCompletion) {
        super(task);
        this.isVisitCompletion = isVisitCompletion;
    }
}
