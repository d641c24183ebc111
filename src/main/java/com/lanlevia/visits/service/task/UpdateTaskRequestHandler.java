/*
 * Persists one task through the shared base update, passing on the request's visit-completion
 * flag, and returns an empty response. The base update does the timestamp, database write, sync
 * tracking and event.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.task.ITaskFactory;

public class UpdateTaskRequestHandler extends TaskRequestHandlerBase<UpdateTaskRequest, UpdateTaskResponse> {

    public UpdateTaskRequestHandler(IDatabase database, SyncTracker changeTracker, ITaskFactory taskFactory, EventAggregator eventAggregator) {
        super(database, changeTracker, taskFactory, eventAggregator);
    }

    @Override
    protected UpdateTaskResponse handleRequest(UpdateTaskRequest request) {
        // Requests built from a task list have a null task, so they are rejected here.
        if(request.getTask() == null) {
            throw new IllegalArgumentException("task");
        }
        update(request.getTask(), request.isVisitCompletion());

        return new UpdateTaskResponse();
    }
}
