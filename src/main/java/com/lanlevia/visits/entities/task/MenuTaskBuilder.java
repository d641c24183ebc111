/*
 * Maps menu tasks to and from TaskData with the task type and the canDelete flag. The child task
 * list is not part of the record.
 */
package com.lanlevia.visits.entities.task;

public class MenuTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.Menu) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Menu);
            taskData.setCanDelete(((MenuTask)task).isCanDelete());
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected MenuTask fromTaskData(TaskData taskData) {
        // Null or non-menu data throws before a task is built.
        if (taskData == null || taskData.getTaskType() != TaskType.Menu)
            throw new IllegalArgumentException("task");

        MenuTask menuTask = new MenuTask();
        menuTask.setCanDelete(taskData.isCanDelete());
        return menuTask;
    }

}
