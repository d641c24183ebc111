package com.lanlevia.visits.events;

/**
 * Event with no data; the type alone signals a task recall.
 */
public class TaskRecalled {
    
    //region Constructors

    public TaskRecalled() { }
    
    //endregion
    
}
