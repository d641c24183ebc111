/*
 * Rebuilds asset tasks from Asset-typed TaskData through the shared form-field loader. Writing
 * back to TaskData is inherited from FormBasedTaskBuilder.
 */
package com.lanlevia.visits.entities.task;

public class AssetTaskBuilder extends FormBasedTaskBuilder {

    @Override
    protected AssetTask fromTaskData(TaskData taskData) {
        if (taskData != null && taskData.getTaskType() == TaskType.Asset) {
            AssetTask task = new AssetTask();
            fromFormBasedTaskData(task, taskData);
            return task;
        }

        throw new IllegalArgumentException("task");
    }

}
