/*
 * Builds a FormTask from Form-typed TaskData by loading the shared form fields. Null data or data
 * of any other type throws IllegalArgumentException.
 */
package com.lanlevia.visits.entities.task;

public class FormTaskBuilder extends FormBasedTaskBuilder {

    @Override
    protected FormTask fromTaskData(TaskData taskData) {
        if (taskData != null && taskData.getTaskType() == TaskType.Form) {
            FormTask task = new FormTask();
            fromFormBasedTaskData(task, taskData);
            return task;
        }

        throw new IllegalArgumentException("task");
    }

}
