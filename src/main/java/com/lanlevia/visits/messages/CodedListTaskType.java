/*
 * A VisitTaskType with no state beyond its type-name string; its constructor sets the task type to
 * CodedList.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class CodedListTaskType extends VisitTaskType {

    // Type name used for serialisation
    private String $type = "Consilium.TASKMobile.Visits.Messages.CodedListTaskType, Consilium.TASKMobile.Visits.Messages";
    
    //region Constructors

    public CodedListTaskType() {
        setType(TaskType.CodedList);
    }
    
}
