/*
 * Maps folio tasks to and from TaskData, carrying only the task type and the action URL.
 */
package com.lanlevia.visits.entities.task;

public class FolioTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.Folio) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Folio);
            // The cast is valid only because the type check above matched Folio.
            taskData.setActionUrl(((FolioTask)task).getActionUrl());
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected FolioTask fromTaskData(TaskData taskData) {
        // Null or non-folio data throws IllegalArgumentException before a task is built.
        if (taskData == null || taskData.getTaskType() != TaskType.Folio)
            throw new IllegalArgumentException("task");

        FolioTask folioTask = new FolioTask();
        folioTask.setActionUrl(taskData.getActionUrl());
        return folioTask;
    }

}
