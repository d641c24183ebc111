/*
 * Result of adding tasks; it reports only the task type that AddTasksRequestHandler took from the
 * first task in the request.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.task.TaskType;

public class AddTasksResponse extends Response {

    TaskType taskType;

    public AddTasksResponse(TaskType taskType) {
        this.taskType = taskType;
    }

    public TaskType getTaskType() {
        return taskType;
    }
}
