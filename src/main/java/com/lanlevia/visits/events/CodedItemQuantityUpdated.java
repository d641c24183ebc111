package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.task.CodedTask;

/**
 * This event is triggered when a value of any coded list item is updated
 */
public class CodedItemQuantityUpdated {

    /**
     * Stored as passed. Null is not rejected because the constructor does not check.
     */
    private CodedTask task;

    public CodedItemQuantityUpdated(CodedTask task) {
        this.task = task;
    }

    public CodedTask getTask() {
        return task;
    }
}
