package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.task.Task;

/**
 * Event for a task that was saved.
 */
public class TaskUpdated {

    private final Task task;

    public TaskUpdated(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }
}
