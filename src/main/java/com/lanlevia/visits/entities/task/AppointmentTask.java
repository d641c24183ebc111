/*
 * Appointment task whose status comes from the completion flag and completed quantity. An
 * incomplete task reads NotDone, a complete task at quantity 0 reads Omitted, and any other
 * complete task reads Completed.
 */
package com.lanlevia.visits.entities.task;

public class AppointmentTask extends Task {

    public AppointmentTask() {
        super(TaskType.Appointment);
    }

    @Override
    public TaskStatus internalGetStatus() {
        if (!isComplete())
            return TaskStatus.NotDone;

        else
            return (getCompletedQuantity() == 0.0) ? TaskStatus.Omitted : TaskStatus.Completed;
    }

}
