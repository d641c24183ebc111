/*
 * Carries a list of tasks together with the GUID of the visit they belong to; both references are
 * stored as passed and the getters return them unchanged.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.task.Task;

import java.util.List;
import java.util.UUID;

public class TasksAdded {
    
    //region Fields
    
    private List<Task> tasks;
    private UUID visitGuid;
    
    //endregion
    
    //region Constructors

    public TasksAdded(List<Task> tasks, UUID visitGuid) {
        this.tasks = tasks;
        this.visitGuid = visitGuid;
    }
    
    //endregion
    
    //region Properties

    public List<Task> getTasks() {
        return tasks;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }
    
    //endregion
    
}
