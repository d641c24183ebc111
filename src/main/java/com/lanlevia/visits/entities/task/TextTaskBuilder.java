/*
 * Converts between text tasks and their stored data. Text tasks carry no type-specific data, so
 * only the task type crosses over in either direction.
 */
package com.lanlevia.visits.entities.task;

public class TextTaskBuilder extends TaskBuilder {
        @Override
        protected Task fromTaskData(TaskData taskData) {
                // Null data, or data of another type, throws IllegalArgumentException rather than
                // producing a task of the wrong kind.
                if (taskData == null || taskData.getTaskType() != TaskType.Text) {
                    throw new IllegalArgumentException("task");
                }
                return new TextTask();
            }

            @Override
            protected TaskData toTaskData(Task task) {
                if (task != null && task.getTaskType() == TaskType.Text) {
                    TaskData taskData = new TaskData();
                    taskData.setTaskType(TaskType.Text);
                    return taskData;
                }
                throw new IllegalArgumentException("task");
            }

}
