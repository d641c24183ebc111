/*
 * A VisitTaskType whose constructor sets the task type to Appointment, holding the same kind of
 * qualified name string as the other task subclasses.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class AppointmentTaskType extends VisitTaskType {

    // Type name used for serialisation
    private String $type = "Consilium.TASKMobile.Visits.Messages.AppointmentTaskType, Consilium.TASKMobile.Visits.Messages";
    
    //region Constructors

    public AppointmentTaskType() {
        setType(TaskType.Appointment);
    }
    
}
