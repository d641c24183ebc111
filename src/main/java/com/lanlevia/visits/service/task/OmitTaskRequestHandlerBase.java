/*
 * Shared omit logic for the single and batch handlers. It first discards any form result linked to
 * the task, then marks the task complete with zero quantity and status Omitted and saves it
 * through the base update. Discarding runs a nested request that needs the visit's message queue
 * and an application key built from the visit and the current user, which is why both services are
 * required.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.messages.IVisitsTranslator;

public abstract class OmitTaskRequestHandlerBase<TRequest extends TaskRequest, 
                                                 TResponse extends TaskResponse> 
                                                 extends TaskRequestHandlerBase<TRequest, TResponse>
{
    private IUserService userService;
    private IVisitsTranslator visitTranslator;

    public OmitTaskRequestHandlerBase(IDatabase database, 
                                      SyncTracker syncTracker, 
                                      ITaskFactory taskFactory, 
                                      EventAggregator eventAggregator, 
                                      IUserService userService, 
                                      IVisitsTranslator visitTranslator)
    {
        super(database, syncTracker, taskFactory, eventAggregator);

        if (userService == null)
        {
            throw new IllegalArgumentException("userService");
        }
        if (visitTranslator == null)
        {
            throw new IllegalArgumentException("visitTranslator");
        }

        this.userService = userService;
        this.visitTranslator = visitTranslator;
    }

    /**
     * Asset and Form tasks are cast to FormBasedTask and always discarded; Status tasks are
     * discarded only when they have a form id.
     */
    private void beforeOmit(Task task, Visit visit)
    {
        switch (task.getTaskType())
        {
            case Asset:
            case Form:
                discardFormResult((FormBasedTask)task, visit);
                break;

            case Status:
                StatusTask statusTask = (StatusTask) task;
                if (statusTask.hasFormId())
                {
                    discardFormResult(statusTask, visit);
                }
                break;
            // Other task types have no form result to discard
            default:
                break;
        }
    }

    /**
     * After the discard request runs, this clears the task's form result GUID, and for form-based
     * tasks also clears promoted element responses, so the omitted task no longer refers to the
     * result.
     */
    private void discardFormResult(FormIdentityTask task, Visit visit) 
    {
        // The visit must be non-null here because its work type is read.
        DiscardFormResponseRequest discardFormResponseRequest = new DiscardFormResponseRequest(
                task.getFormId(), 
                task.getFormResultGuid(), 
                true,
                visit.getWorkType().getMessageQueue(),
                visitTranslator.getApplicationKey(visit, userService.getUser()));

        this.execute(discardFormResponseRequest);

        task.setFormResultGuid(null);

        if (task instanceof FormBasedTask)
        {
            ((FormBasedTask) task).setPromotedElementResponses(null);
        }
    }

    protected void performTask(Task task, boolean isVisitCompletion, Visit visit) 
    {
        // Form results are discarded before the status changes, so the update saves the task with
        // its form references already cleared.
        beforeOmit(task, visit);
        task.setComplete(true);
        task.setCompletedQuantity(0);
        task.setTaskStatus(TaskStatus.Omitted);
        update(task, isVisitCompletion);
    }
}
