/*
 * Shared conversion for form and asset tasks. It writes the form id, result GUID and promoted
 * responses, the latter as JSON, into TaskData, and reads them back into a FormBasedTask that a
 * subclass's fromTaskData has already created.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.core.GsonFactory;
import com.lanlevia.forms.core.PromotedElementResponseCollection;

public abstract class FormBasedTaskBuilder extends TaskBuilder {

    /**
     * The caller creates the concrete task first and passes it in; the promoted-elements JSON
     * string is parsed by GsonFactory into a response collection.
     */
    public void fromFormBasedTaskData(FormBasedTask task, TaskData taskData) {
        task.setFormId(taskData.getFormId());
        task.setFormResultGuid(taskData.getFormResultGuid());

        PromotedElementResponseCollection promotedElementResponses =
                GsonFactory.fromJson(PromotedElementResponseCollection.class, taskData.getPromotedElements());
        task.setPromotedElementResponses(promotedElementResponses);
    }

    @Override
    protected TaskData toTaskData(Task task) {
        // Only the Asset and Form types pass this check, and the cast below relies on those tasks
        // being FormBasedTask instances.
        if (task != null && (task.getTaskType() == TaskType.Asset || task.getTaskType() == TaskType.Form)) {
            FormBasedTask formBasedTask = (FormBasedTask)task;
            TaskData taskData = new TaskData();
            taskData.setTaskType(formBasedTask.getTaskType());
            taskData.setFormId(formBasedTask.getFormId());
            taskData.setFormResultGuid(formBasedTask.getFormResultGuid());
            taskData.setPromotedElements(GsonFactory.toJson(formBasedTask.getPromotedElementResponses()));
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

}
