/*
 * Base for handlers that write a task. update stamps the last-updated time and builds the stored
 * TaskData row through the task factory, then writes it. It then records a sync Update operation
 * holding selected columns and publishes TaskUpdated. During visit completion the update keeps the
 * existing timestamp on complete, submitted form tasks and publishes no event.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.TaskUpdated;

import java.util.Date;

public abstract class TaskRequestHandlerBase<TRequest extends Request, TResponse extends Response> extends DatabaseRequestHandler<TRequest, TResponse> {

    protected final SyncTracker changeTracker;
    protected final ITaskFactory taskFactory;
    protected final EventAggregator eventAggregator;

    public TaskRequestHandlerBase(IDatabase database, SyncTracker changeTracker, ITaskFactory taskFactory, EventAggregator eventAggregator) {
        super(database);

        if(changeTracker == null)
            throw new IllegalArgumentException("changeTracker");
        if(taskFactory == null)
            throw new IllegalArgumentException("taskFactory");
        if(eventAggregator == null)
            throw new IllegalArgumentException("eventAggregator");

        this.changeTracker = changeTracker;
        this.taskFactory = taskFactory;
        this.eventAggregator = eventAggregator;
    }

    /**
     * An ordinary update always refreshes the timestamp and publishes TaskUpdated.
     */
    protected void update(Task task) {
        update(task, false);
    }

    protected void update(Task task, boolean isVisitCompletion) {
        boolean updateLastUpdatedDateTime = true;
        TaskStatus taskStatus = task.getStatus();

        // The timestamp is kept only when all of these hold: visit completion, status Submitted, a
        // FormIdentityTask, isComplete true and a non-null existing timestamp. A submitted form
        // task that is not complete still gets a new date.
        if(isVisitCompletion) {
            if(taskStatus == TaskStatus.Submitted && task instanceof FormIdentityTask) {
                if(task.isComplete() && task.getLastUpdatedDateTime() != null) {
                    updateLastUpdatedDateTime = false;
                }
            }
        }

        if(updateLastUpdatedDateTime)
            task.setLastUpdatedDateTime(new Date());

        // The row is built after the timestamp is set, so the stored data carries the new value.
        TaskData taskData = taskFactory.build(task);

        db.update(taskData);

        // Column names are looked up through the table mapping by getter name, so the sync payload
        // uses the stored column names.
        TableMapping mapping = db.getMapping(TaskData.class);
        SyncOperation operation = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Update);

        operation.putData(mapping.findColumnByGetter("getGuid").getName(), task.getGuid());

        operation.putData(mapping.findColumnByGetter("isComplete").getName(), task.isComplete());

        operation.putData(mapping.findColumnByGetter("getCompletedQuantity").getName(), task.getCompletedQuantity());


        if(task instanceof FormIdentityTask) {

            FormIdentityTask formTask = (FormIdentityTask)task;

            operation.putData(mapping.findColumnByGetter("getFormResultGuid").getName(), formTask.getFormResultGuid());
        }

        // Promoted elements are read from the built TaskData, not from the task, and are sent only
        // for Asset and Form tasks.
        if(task.getTaskType() == TaskType.Asset || task.getTaskType() == TaskType.Form) {

            operation.putData(mapping.findColumnByGetter("getPromotedElements").getName(), taskData.getPromotedElements());
        }

        operation.putData(mapping.findColumnByGetter("getStatus").getName(), task.getStatus());

        // The timestamp column is left out of the sync payload when it was not refreshed.
        if(updateLastUpdatedDateTime) {
            operation.putData(mapping.findColumnByGetter("getLastUpdatedDateTime").getName(), task.getLastUpdatedDateTime());
        }

        changeTracker.track(operation);

        // The TaskUpdated event is not published during visit completion, but the database write
        // and sync tracking still happen.
        if(!isVisitCompletion) {
            eventAggregator.publish(TaskUpdated.class, new TaskUpdated(task));
        }

    }
}
