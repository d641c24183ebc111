/*
 * Maps status tasks to and from TaskData with the target status GUID. The form id and result GUID
 * are written only when the form id is positive, but they are always read back.
 */
package com.lanlevia.visits.entities.task;

public class StatusTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.Status) {
            TaskData taskData = new TaskData();
            StatusTask statusTask = (StatusTask)task;
            taskData.setTaskType(TaskType.Status);
            taskData.setStatusGuid(statusTask.getToStatusGuid());

            // Without a positive form id the form fields stay at TaskData's defaults.
            if (statusTask.hasFormId()) {
                taskData.setFormId(statusTask.getFormId());
                taskData.setFormResultGuid(statusTask.getFormResultGuid());
            }

            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected StatusTask fromTaskData(TaskData taskData) {
        if (taskData == null || taskData.getTaskType() != TaskType.Status)
            throw new IllegalArgumentException("task");

        StatusTask statusTask = new StatusTask();
        statusTask.setToStatusGuid(taskData.getStatusGuid());
        // Reading copies the form fields unconditionally, so whatever TaskData holds, such as a
        // form id of 0, is restored as is.
        statusTask.setFormId(taskData.getFormId());
        statusTask.setFormResultGuid(taskData.getFormResultGuid());
        return statusTask;
    }

}
