/*
 * Coded list task that stores completed and total counts of coded items. Completing sets quantity
 * 1.0 and omitting sets 0.0, and its status is derived from the completion flag and that quantity.
 */
package com.lanlevia.visits.entities.task;

public class CodedListTask extends Task {

    /**
     * These counts change only through their setters; nothing here ties them to completedQuantity
     * or status, and CodedListTaskBuilder does not write them to TaskData.
     */
    private int codedTaskCompleted;
    private int codedTaskTotal;

    public CodedListTask() {
        super(TaskType.CodedList);
    }

    public int getCodedTaskCompleted() {
        return codedTaskCompleted;
    }

    public int getCodedTaskTotal() {
        return codedTaskTotal;
    }

    @Override
    public TaskStatus internalGetStatus() {
        if (!isComplete())
            return TaskStatus.NotDone;

        else
            return (getCompletedQuantity() == 0.0) ? TaskStatus.Omitted : TaskStatus.Completed;
    }

    public void setCodedTaskCompleted(int codedTaskCompleted) {
        this.codedTaskCompleted = codedTaskCompleted;
    }

    public void setCodedTaskTotal(int codedTaskTotal) {
        this.codedTaskTotal = codedTaskTotal;
    }

    /**
     * Quantity 1.0 makes internalGetStatus report Completed, while setOmitted's 0.0 makes it
     * report Omitted.
     */
    @Override
    protected boolean setCompleted() {
        this.completedQuantity = 1.0;
        this.setComplete(true);
        return true;
    }

    @Override
    protected boolean setOmitted() {
        this.completedQuantity = 0.0;
        this.setComplete(true);
        return true;
    }

}
