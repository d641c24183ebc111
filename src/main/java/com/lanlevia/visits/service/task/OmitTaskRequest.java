/*
 * Asks for one task to be omitted. It carries the visit used to discard the task's form result and
 * a visit-completion flag passed on to the update step. The two-argument constructor leaves that
 * flag false.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;

public class OmitTaskRequest extends TaskRequest
{
    private boolean isVisitCompletion;
    private Visit visit;

    public OmitTaskRequest(Task task, Visit visit)
    {
        super(task);
        this.visit = visit;
    }

    public Visit getVisit()
    {
        return this.visit;
    }

    public boolean isVisitCompletion()
    {
        return this.isVisitCompletion;
    }

    public OmitTaskRequest(Task task, boolean isVisitCompletion, Visit visit)
    {
        this(task, visit);
        this.isVisitCompletion = isVisitCompletion;
    }
}
