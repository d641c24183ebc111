package com.lanlevia.visits.entities.task;

public class SignatureTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        // Only the type tag is specific to this kind; null or any other type throws.
        if (task != null && task.getTaskType() == TaskType.Signature) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Signature);
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected SignatureTask fromTaskData(TaskData taskData) {
        if (taskData != null && taskData.getTaskType() == TaskType.Signature)
            return new SignatureTask();

        throw new IllegalArgumentException("task");
    }

}
