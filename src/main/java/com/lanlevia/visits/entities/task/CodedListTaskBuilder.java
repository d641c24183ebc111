/*
 * Converts coded list tasks to and from TaskData records that hold only the task type. The
 * completed and total counts are neither written nor restored.
 */
package com.lanlevia.visits.entities.task;

public class CodedListTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.CodedList) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.CodedList);
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected CodedListTask fromTaskData(TaskData taskData) {
        // Null or mismatched data throws IllegalArgumentException before a task is created.
        if (taskData == null || taskData.getTaskType() != TaskType.CodedList)
            throw new IllegalArgumentException("task");

        return new CodedListTask();
    }

}
