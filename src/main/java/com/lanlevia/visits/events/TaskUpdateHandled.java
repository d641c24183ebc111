package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.task.Task;

/**
 * Asks whether another visit detail level claims an updated task; a subscriber that does sets
 * handled.
 */
public class TaskUpdateHandled {

    private final Task task;
    private boolean handled;

    public TaskUpdateHandled(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
