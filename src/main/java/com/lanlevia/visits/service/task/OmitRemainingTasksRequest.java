/*
 * Asks for the remaining tasks in a list to be omitted. It names which kind of task to omit and
 * the visit used when form results are discarded. The list is passed to the task request base.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;

import java.util.List;

public class OmitRemainingTasksRequest extends TaskRequest
{
	private OmitRemainingType omitRemainingType;
	private Visit visit;

    public OmitRemainingTasksRequest(List<Task> list, OmitRemainingType omitRemainingType, Visit visit)
    {
        super(list);
        this.omitRemainingType = omitRemainingType;
        this.visit = visit;
    }

    public OmitRemainingType getOmitRemainingType()
    {
    	return this.omitRemainingType;
    }
    
    public Visit getVisit()
    {
        return this.visit;
    }
}
