/*
 * A VisitTaskType with only its type-name string, whose constructor sets the task type to Label.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class LabelTaskType extends VisitTaskType {

    // Type name used for serialisation
    private String $type = "Consilium.TASKMobile.Visits.Messages.LabelTaskType, Consilium.TASKMobile.Visits.Messages";
    
    //region Constructors

    public LabelTaskType() {
        setType(TaskType.Label);
    }
    
}
