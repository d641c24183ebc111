/*
 * Menu task that owns a list of child tasks and counts them for progress. Labels and children in
 * Deleted status are never counted, and coded tasks are counted only when requested. Its own
 * status depends on its completion flag and quantity, not on its children.
 */
package com.lanlevia.visits.entities.task;

public class MenuTask extends Task {

    private TaskList tasks;
    private boolean canDelete;

    public MenuTask() {
        super(TaskType.Menu);
        tasks = new TaskList();
    }

    /**
     * Both counts use this one filter, so the completed and total counts always apply the same
     * rule; getStatus is called on each child during every count.
     */
    private boolean countableChildTask(Task task, boolean includeCoded) {
        return !task.getTaskType().equals(TaskType.Label)
                && (task.getStatus() != TaskStatus.Deleted)
                && (includeCoded || !task.getTaskType().equals(TaskType.Coded));
    }

    public boolean addTask(Task task) {
        return tasks.add(task);
    }

    /**
     * Example: with children Label, a complete Form and an incomplete Coded task, includeCoded
     * true gives 1 of 2 and false gives 1 of 1.
     */
    public int getCompletedTaskCount(boolean includeCoded) {
        int count = 0;
        for (int i = 0; i < tasks.size(); i++) {
            if (countableChildTask(tasks.get(i), includeCoded)
                    && tasks.get(i).isComplete()) {
                count++;
            }
        }

        return count;
    }

    public TaskList getTasks() {
        return tasks;
    }

    public int getTotalTaskCount(boolean includeCoded) {
        int count = 0;
        for (int i = 0; i < tasks.size(); i++) {
            if (countableChildTask(tasks.get(i), includeCoded)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public TaskStatus internalGetStatus() {
        if (!isComplete())
            return TaskStatus.NotDone;

        else
            return (getCompletedQuantity() == 0.0) ? TaskStatus.Omitted : TaskStatus.Completed;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    @Override
    protected boolean setCompleted() {
        // A quantity above 1.0 is kept, and only lower values are raised to 1.0.
        if (this.completedQuantity < 1.0) this.completedQuantity = 1.0;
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
