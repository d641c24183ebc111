/*
 * Returns one visit's incomplete top-level tasks by reusing the shared task query with the
 * request's coded-task flag and an extra filter. The visit GUID is copied into the response beside
 * the task list.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.entities.task.ITaskFactory;

public class GetIncompleteTasksRequestHandler extends GetTasksHandlerBase<GetIncompleteTasksRequest, GetIncompleteTasksResponse>
{
    public GetIncompleteTasksRequestHandler(IDatabase database, ITaskFactory taskFactory)
    {
        super(database, taskFactory);
    }

    @Override
    protected GetIncompleteTasksResponse handleRequest(GetIncompleteTasksRequest request)
    {
        // Guard against null request
        if (request == null)
        {
            throw new IllegalArgumentException("request");
        }

        // guard: visitGuid is required
        if (request.getVisitGuid() == null)
        {
            throw new IllegalArgumentException("visitGuid");
        }

        GetIncompleteTasksResponse response = new GetIncompleteTasksResponse(request.getVisitGuid(), 
                                                                             this.getTasks(request.getVisitGuid(), request.getIncludeCodedTasks()));
        return response;
    }

    @Override
    protected String getAdditionalFilter()
    {
        // Appended after the coded filter, so it starts with AND; it keeps lines that are not
        // complete, not of type 'L' and have no parent line.
        return "AND JBD_COMPLETE = 'N' AND JBD_LINE_TYPE != 'L' AND JBD_PARENT_JBD_GUID IS NULL";
    }
}
