package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.task.Task;

import java.util.List;

/**
 * The tasks of one visit, with menu children nested under their menu tasks.
 */
public class GetTasksResponse extends Response
{
    private List<Task> tasks;

    public GetTasksResponse(List<Task> tasks)
    {
        this.tasks = tasks;
    }

    public List<Task> getTasks()
    {
        return this.tasks;
    }
}
