/*
 * A list-based task request that carries two flags: whether Coded child tasks count toward the
 * parent menu's status, and whether the update is part of visit completion. The two-argument
 * constructor leaves isVisitCompletion false.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.visits.entities.task.Task;

import java.util.List;

public class UpdateMenuTaskRequest extends TaskRequest {
    private boolean codedTasksInline;
    private boolean isVisitCompletion;

    public UpdateMenuTaskRequest(List<Task> tasks, boolean codedTasksInline) {
        super(tasks);
        this.codedTasksInline = codedTasksInline;
    }

    public boolean getCodedTasksInline() {
        return codedTasksInline;
    }

    public boolean isVisitCompletion() {
        return isVisitCompletion;
    }

    public UpdateMenuTaskRequest(List<Task> tasks, boolean codedTasksInline, boolean isVisitCompletion) {
        super(tasks);
        this.codedTasksInline = codedTasksInline;
        this.isVisitCompletion = isVisitCompletion;
    }
}
