/*
 * Pairs a visit GUID with the incomplete tasks loaded for it. Both values come from the
 * constructor and can be replaced through setters; the list reference is stored as given, so the
 * caller and the response share one list.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.task.Task;

import java.util.List;
import java.util.UUID;

public class GetIncompleteTasksResponse extends Response
{
    private UUID visitGuid;
    private List<Task> incompleteTasks;

    public GetIncompleteTasksResponse(UUID visitGuid, List<Task> incompleteTasks)
    {
        this.visitGuid = visitGuid;
        this.incompleteTasks = incompleteTasks;
    }

    public List<Task> getIncompleteTasks()
    {
        return this.incompleteTasks;
    }

    public UUID getVisitGuid()
    {
        return this.visitGuid;
    }

    public void setIncompleteTasks(List<Task> tasks)
    {
        this.incompleteTasks = tasks;
    }

    public void setVisitGuid(UUID uuid)
    {
        this.visitGuid = uuid;
    }
}
