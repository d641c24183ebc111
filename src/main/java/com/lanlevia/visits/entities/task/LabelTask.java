/*
 * Label task that cannot be acted on. setCompleted, setInProgress, setOmitted and setSubmitted
 * return false without changing state, and status is Completed or NotDone from the complete flag
 * alone.
 */
package com.lanlevia.visits.entities.task;

public class LabelTask extends Task {

    public LabelTask() {
        super(TaskType.Label);
    }

    @Override
    public TaskStatus internalGetStatus() {
        // The quantity is ignored here, so a label never reads Omitted.
        return (isComplete()) ? TaskStatus.Completed : TaskStatus.NotDone;
    }

    @Override
    public boolean isActionable() {
        return false;
    }

    @Override
    protected boolean setCompleted() {
        return false;
    }

    @Override
    protected boolean setInProgress() {
        return false;
    }

    @Override
    protected boolean setOmitted() {
        return false;
    }

    @Override
    protected boolean setSubmitted() {
        return false;
    }

}
