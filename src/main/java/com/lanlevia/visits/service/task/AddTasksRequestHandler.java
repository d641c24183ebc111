/*
 * Adds client-created tasks to visits. For each task it assigns a negative line number and a
 * section and sort position from the visit's existing JM_JOB_LINE rows, inserts the built TaskData
 * and queues a sync insert. Tasks are handled in request order, and each insert comes before the
 * next task's queries, so a batch gets successive line numbers. Afterwards it publishes
 * TasksAdded, starts an asynchronous upward sync and reports the first task's type.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.AddTaskPosition;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskOrigin;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.TasksAdded;

import java.util.Date;
import java.util.UUID;

public class AddTasksRequestHandler extends DatabaseRequestHandler<AddTasksRequest, AddTasksResponse> {

	private final SyncTracker changeTracker;
	private final ITaskFactory taskFactory;
	private final EventAggregator aggregator;
    private static final String GET_NEXT_SORT_NUMBER_SQL = "SELECT MAX(JBD_SORT) FROM JM_JOB_LINE WHERE JBD_JBH_GUID = ?";
    private static final String GET_NEXT_TASK_NUMBER_SQL = "SELECT MIN(JBD_LINE_NO) FROM JM_JOB_LINE WHERE JBD_JBH_GUID = ?";
    private static final String GET_SECTION_SQL = "SELECT MAX(JBD_SECTION_ORDER) FROM JM_JOB_LINE WHERE JBD_JBH_GUID = ?";
    /**
     * Appended to the three queries above to ignore rows whose JBD_STATUS is 'N'.
     */
    private static final String IN_PROGRESS_SQL = " AND JBD_STATUS <> 'N'";

	/**
	 * aggregator is not checked here, but handleRequest publishes on it.
	 */
	public AddTasksRequestHandler(IDatabase db, SyncTracker changeTracker, ITaskFactory taskFactory, EventAggregator aggregator) {
		super(db);
		if(changeTracker == null)
			throw new IllegalArgumentException("changeTracker");
		if(taskFactory == null)
			throw new IllegalArgumentException("taskFactory");
		this.changeTracker = changeTracker;
		this.taskFactory = taskFactory;
		this.aggregator = aggregator;
	}

    /**
     * AfterStartedTasks takes the highest section among rows not in status 'N'; any failure of
     * that query, and every other position, gives section 2.
     */
    private int getSectionNumber(UUID visitGuid, AddTaskPosition addTaskPosition) {
        //Tasks added after started tasks go into the last in-progress section
        if(addTaskPosition == AddTaskPosition.AfterStartedTasks){
            try {
                return db.executeScalar(GET_SECTION_SQL + IN_PROGRESS_SQL, visitGuid);
            } catch (Exception ex){
                return 2;
            }
        }
        return 2;
    }

	/**
	 * AfterStartedTasks reuses the highest in-progress sort value, floored at 0, without adding
	 * one. Otherwise the next value after the maximum is used, e.g. max 3 gives 4, and a result of
	 * 0 or less gives 1.
	 */
	private int getSortNumber(UUID visitGuid, AddTaskPosition addTaskPosition) {
        if(addTaskPosition == AddTaskPosition.AfterStartedTasks)
            return Math.max(db.executeScalar(GET_NEXT_SORT_NUMBER_SQL + IN_PROGRESS_SQL, visitGuid), 0);

		int sortNo = db.executeScalar(GET_NEXT_SORT_NUMBER_SQL, visitGuid);

		if(sortNo > 0){
			return ++sortNo;
		}
		return 1;
	}

	/**
	 * Client tasks count downward from -1: a minimum of 5 or of 1 gives -1, 0 also gives -1, and
	 * -2 gives -3.
	 */
	private int getTaskNumber(UUID visitGuid) {
		int taskNo = db.executeScalar(GET_NEXT_TASK_NUMBER_SQL, visitGuid);
		if( taskNo > 0)
			return -1;
		return --taskNo;
	}

	private void insertTaskData(Task task, AddTaskPosition addTaskPosition){
		// A GUID is only generated when the task has none, so a caller-set GUID is kept.
		task.setTaskNumber(getTaskNumber(task.getVisitGuid()));
		if(task.getGuid() == null)
			task.setGuid(UUID.randomUUID());
        task.setSectionOrder(getSectionNumber(task.getVisitGuid(), addTaskPosition));
		task.setSortOrder(getSortNumber(task.getVisitGuid(), addTaskPosition));
		task.setLastUpdatedDateTime(new Date());

		TaskData data = this.taskFactory.build(task);
        // The row is marked as client-originated, matching the JBD_ORIGIN value sent in
        // trackChanges.
        data.setOrigin(TaskOrigin.Client);
		db.insert(data);

		trackChanges(task);
	}

	/**
	 * Queues an Insert on the table mapped for TaskData, with common columns for every task and
	 * extra columns chosen by task kind.
	 */
	private void trackChanges(Task task) {
		TableMapping mapping = db.getMapping(TaskData.class);
		SyncOperation change = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Insert);
		change.putData("JBD_GUID", task.getGuid());
		change.putData("JBD_JBH_GUID", task.getVisitGuid());
		change.putData("JBD_LINE_NO", task.getTaskNumber());
		change.putData("JBD_LINE_TYPE", task.getTaskType());
		change.putData("JBD_TITLE", task.getTitle());
		change.putData("JBD_DESCRIPTION", task.getDescription());
		change.putData("JBD_QUANTITY", task.getQuantity());
		change.putData("JBD_COMPLETED_QUANTITY", task.getCompletedQuantity());
		change.putData("JBD_COMPLETE", task.isComplete());
		change.putData("JBD_NOTES", task.getNotes());
		change.putData("JBD_LOCATION", task.getLocation());
		change.putData("JBD_STATUS", task.getStatus());
        change.putData("JBD_ORIGIN", TaskOrigin.Client);
		change.putData("JBD_SECTION_ORDER", task.getSectionOrder());
		change.putData("JBD_SORT", task.getSortOrder());
		change.putData("JBD_LAST_UPDATED_DATE_TIME", task.getLastUpdatedDateTime());
		change.putData("JBD_PARENT_JBD_GUID", task.getParentGuid());
		change.putData("JBD_DEPENDENCY_GROUP", task.getDependencyGroup());
		change.putData("JBD_DEPENDENCY_EXPRESSION", task.getDependencyExpression());
		// Form and Asset are matched by type value and cast to FormBasedTask; only other tasks are
		// tested as CodedTask and then MenuTask.
		if(task.getTaskType().equals(TaskType.Form) || task.getTaskType().equals(TaskType.Asset)){
			FormBasedTask formBasedTask = (FormBasedTask)task;
			change.putData("JBD_FBF_ID", formBasedTask.getFormId());
			change.putData("JBD_FBR_GUID", formBasedTask.getFormResultGuid());
		} else if (task instanceof CodedTask) {
			CodedTask taskData = (CodedTask)task;
			change.putData("JBD_TRADE", taskData.getTrade());
			change.putData("JBD_CODE", taskData.getCode());
			change.putData("JBD_SMV", taskData.getSmv());
			change.putData("JBD_PRICE", taskData.getPrice());
			change.putData("JBD_CASH", taskData.getCash());
			change.putData("JBD_PREVIOUS_QUANTITY", taskData.getPreviousQuantity());
			change.putData("JBD_LOCATION_NOTES", taskData.getLocationNotes());
			change.putData("JBD_RECHARGE", taskData.isRecharge());
		} else if(task instanceof MenuTask) {
			MenuTask menuTask = (MenuTask)task;
			change.putData("JBD_CAN_DELETE", menuTask.isCanDelete());
		}

		this.changeTracker.track(change);
	}

	@Override
	protected AddTasksResponse handleRequest(AddTasksRequest request) {
		if(request.getTasks() == null || request.getTasks().size() == 0)
			throw new IllegalArgumentException("You must supply a task");

        // The random start value is replaced in the loop, so the event carries the last task's
        // visit GUID.
        UUID guid = UUID.randomUUID();
		for(Task task : request.getTasks()){
			// A task without a visit GUID stops the loop, but tasks before it are already inserted
			// and tracked.
			if(task.getVisitGuid() == null)
				throw new IllegalArgumentException("You must supply a VisitGuid");
            guid = task.getVisitGuid();
			insertTaskData(task, request.getAddTaskPosition());
		}

        aggregator.publish(TasksAdded.class, new TasksAdded(request.getTasks(), guid));

        // The upward sync is started asynchronously and its result is not awaited.
        executeAsync(new SyncRequest(SyncMode.Up));
        return new AddTasksResponse(request.getTasks().get(0).getTaskType());
	}

}
