package com.lanlevia.visits.entities.task;

/**
 * A task line of type Image. It carries no fields beyond those of every task.
 */
public class ImageTask extends Task {

    public ImageTask() {
        super(TaskType.Image);
    }

    @Override
    public TaskStatus internalGetStatus() {
        return (isComplete()) ? TaskStatus.Completed : TaskStatus.NotDone;
    }
}
