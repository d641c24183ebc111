package com.lanlevia.visits.entities.task;

/**
 * A task line of type Signature. It carries no fields beyond those of every task.
 */
public class SignatureTask extends Task {

    public SignatureTask() {
        super(TaskType.Signature);
    }

    @Override
    public TaskStatus internalGetStatus() {
        return (isComplete()) ? TaskStatus.Completed : TaskStatus.NotDone;
    }
}
