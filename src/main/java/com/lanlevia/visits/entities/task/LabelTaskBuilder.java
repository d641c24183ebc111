/*
 * Converts label tasks to and from TaskData records that hold only the task type.
 */
package com.lanlevia.visits.entities.task;

public class LabelTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.Label) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Label);
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected LabelTask fromTaskData(TaskData taskData) {
        // Null or mismatched data falls through to the IllegalArgumentException below.
        if (taskData != null && taskData.getTaskType() == TaskType.Label)
            return new LabelTask();

        throw new IllegalArgumentException("task");
    }

}
