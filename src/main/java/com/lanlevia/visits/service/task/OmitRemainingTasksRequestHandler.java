/*
 * Omits each incomplete task in a list whose type fits the requested kind, using the shared omit
 * step from the base, and reports progress through events. A progress event follows each omitted
 * task, and one final event marks the batch as done. The response carries no data.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.events.RemainingTasksOmitted;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.messages.IVisitsTranslator;

import java.util.List;

public class OmitRemainingTasksRequestHandler extends OmitTaskRequestHandlerBase<OmitRemainingTasksRequest, 
                                                                                 OmitRemainingTasksResponse>
{
    public OmitRemainingTasksRequestHandler(IDatabase database, 
                                            SyncTracker syncTracker, 
                                            ITaskFactory taskFactory, 
                                            EventAggregator eventAggregator, 
                                            IUserService userService, 
                                            IVisitsTranslator visitTranslator)
    {
        super(database, syncTracker, taskFactory, eventAggregator, userService, visitTranslator);
    }

    @Override
    public OmitRemainingTasksResponse handleRequest(OmitRemainingTasksRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("request");
        }

        if (request.getList() == null)
        {
            throw new IllegalArgumentException("list");
        }

        List<Task> list = request.getList();

        int total = 0;
        for(int i = 0; i < list.size(); i++)
        {
        	Task t = list.get(i);
        	// Tasks that are already complete are left untouched.
        	if(t != null && t.isComplete())
            {
        	   continue;
            }

            TaskType type = t.getTaskType();
        	// NonCoded skips coded tasks, Coded skips every other type, and All omits every
        	// incomplete task.
        	if(type == TaskType.Coded && request.getOmitRemainingType() == OmitRemainingType.NonCoded)
            {
                continue;
            }

            if(t.getTaskType() != TaskType.Coded && request.getOmitRemainingType() == OmitRemainingType.Coded)
            {
                continue;
            }

            // Every omit here passes false for isVisitCompletion, while the single-task handler
            // takes that flag from its request.
            performTask(t, false, request.getVisit());
        	total++;

        	// Both counts are the running total, so omitting three tasks gives progress events
        	// carrying 1, 2 and 3; false marks them as progress rather than completion.
        	eventAggregator.publish(RemainingTasksOmitted.class, 
        	                        new RemainingTasksOmitted(total, total, false));
        }

        // Additional event must be published to indicate the batch
        // request has completed.
        eventAggregator.publish(RemainingTasksOmitted.class, 
                                new RemainingTasksOmitted(total, total, true));

        return new OmitRemainingTasksResponse();
    }
}
