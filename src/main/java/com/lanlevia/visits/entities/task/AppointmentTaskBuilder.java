/*
 * Converts between appointment tasks and TaskData records that carry only the task type, so no
 * other field survives a round trip.
 */
package com.lanlevia.visits.entities.task;

public class AppointmentTaskBuilder extends TaskBuilder {

    @Override
    protected Task fromTaskData(TaskData taskData) {
        if (taskData != null && taskData.getTaskType() == TaskType.Appointment)
            return new AppointmentTask();

        // Null data or data of another type is rejected, so callers must route records to this
        // builder by type before calling it.
        throw new IllegalArgumentException("task");
    }

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.Appointment) {
            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Appointment);
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

}
