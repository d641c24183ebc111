/*
 * A text task reports Omitted when complete with zero completed quantity, Completed when complete
 * otherwise, and NotDone until it is marked complete.
 */
package com.lanlevia.visits.entities.task;

public class TextTask extends Task {
    public TextTask() {
        super(TaskType.Text);
    }

    @Override
    public TaskStatus internalGetStatus() {
        if (isComplete()) {
            return getCompletedQuantity() == 0 ? TaskStatus.Omitted : TaskStatus.Completed;
        }
        return TaskStatus.NotDone;
    }

    @Override
    protected boolean setCompleted() {
        // Completing is refused only when some quantity is expected but none was done. A task with
        // quantity 0 may complete, and it then reports Omitted.
        if (completedQuantity == 0 && quantity > 0) {
            throw new RuntimeException("Cannot set task to complete unless completed quantity > 0");
        }
        setComplete(true);
        return true;
    }

    @Override
    protected boolean setOmitted() {
        // Zeroing the count first makes internalGetStatus report Omitted rather than Completed.
        completedQuantity = 0;
        setComplete(true);
        return true;
    }
}
