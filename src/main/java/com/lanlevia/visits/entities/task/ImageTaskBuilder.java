package com.lanlevia.visits.entities.task;

public class ImageTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        // Only the type tag is specific to this kind; null or any other type throws.
        if (task != null && task.getTaskType() == TaskType.Image) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Image);
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected ImageTask fromTaskData(TaskData taskData) {
        if (taskData != null && taskData.getTaskType() == TaskType.Image)
            return new ImageTask();

        throw new IllegalArgumentException("task");
    }

}
