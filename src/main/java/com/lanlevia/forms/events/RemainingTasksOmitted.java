/*
 * Extends AuthEvent, passing the result code to its constructor. It adds two read-only values: the
 * actual size of the task list and whether the operation finished.
 */
package com.lanlevia.forms.events;

import auth.AuthEvent;

public class RemainingTasksOmitted extends AuthEvent {
    private final int actualListSize;
    private boolean finished;

    public RemainingTasksOmitted(int actualListSize, int resultCode, boolean finished) {
        super(resultCode);
        this.actualListSize = actualListSize;
        this.finished = finished;
    }

    public int getActualListSize() {
        return actualListSize;
    }

    public boolean isFinished() {
        return finished;
    }
}
