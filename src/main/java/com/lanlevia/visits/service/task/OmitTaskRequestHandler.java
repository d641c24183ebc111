/*
 * Omits a single task by running the base's shared omit step with the request's visit-completion
 * flag and visit, then returns an empty response. A null request or task is rejected before any
 * change is made.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.messages.IVisitsTranslator;

public class OmitTaskRequestHandler extends OmitTaskRequestHandlerBase<OmitTaskRequest,
                                                                       OmitTaskResponse>
{
    public OmitTaskRequestHandler(IDatabase database, 
                                  SyncTracker syncTracker, 
                                  ITaskFactory taskFactory, 
                                  EventAggregator eventAggregator,
                                  IUserService userService, 
                                  IVisitsTranslator visitTranslator)
    {
        super(database, syncTracker, taskFactory, eventAggregator, userService, visitTranslator);
    }

    @Override
    protected OmitTaskResponse handleRequest(OmitTaskRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("request");
        }

        if (request.getTask() == null)
        {
            throw new IllegalArgumentException("task");
        }

        Task task = request.getTask();
        // The omit discards any linked form result, marks the task complete with quantity 0 and
        // status Omitted, then saves it.
        performTask(task, request.isVisitCompletion(), request.getVisit());

        return new OmitTaskResponse();
    }
}
