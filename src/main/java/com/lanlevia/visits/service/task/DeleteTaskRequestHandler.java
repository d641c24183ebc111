/*
 * Marks a menu or asset task as Deleted, first discarding any form response held by a form-based
 * task. handleRequest validates the request and task type. For a menu task it deletes the menu
 * itself and then each child not already Submitted or Deleted. deleteTask does the work for each
 * task and saves it through the base class's update.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.entities.ActivityType;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.messages.IVisitsTranslator;

public class DeleteTaskRequestHandler extends TaskRequestHandlerBase<DeleteTaskRequest, DeleteTaskResponse> {

	private IUserService userService;
	private IVisitsTranslator visitsTranslator;

	public DeleteTaskRequestHandler(
			IDatabase database,
			SyncTracker syncTracker,
			ITaskFactory taskFactory,
			EventAggregator eventAggregator, 
			IVisitsTranslator visitsTranslator,
			IUserService userService) {
		super(database, syncTracker, taskFactory, eventAggregator);
		
		if (visitsTranslator == null)
		{
			throw new IllegalArgumentException("visitsTranslator");
		}

		if (userService == null)
		{
			throw new IllegalArgumentException("userService");
		}
		
		this.userService = userService;		
		this.visitsTranslator = visitsTranslator;
	}
	
	/**
	 * Form-based tasks get a discard request built from the visit's message queue and application
	 * key, then lose their result guid and promoted answers. Every task ends complete, with
	 * completed quantity 0 and status Deleted.
	 */
	private void deleteTask(Task taskFrom, Visit visit)
	{		
		if (taskFrom instanceof FormBasedTask)
		{
			FormBasedTask formTaskFrom = (FormBasedTask)taskFrom;
			
			execute(new DiscardFormResponseRequest(
					formTaskFrom.getFormId(), 
					formTaskFrom.getFormResultGuid(), 					
					ActivityType.Delete, 
					true, 
					visit.getWorkType().getMessageQueue(),
					this.visitsTranslator.getApplicationKey(visit, userService.getUser())));
			
			formTaskFrom.setFormResultGuid(null);
			formTaskFrom.setPromotedElementResponses(null);
		}
		
		taskFrom.setComplete(true);
		taskFrom.setCompletedQuantity(0F);
		taskFrom.setTaskStatus(TaskStatus.Deleted);
		
		update(taskFrom);
	}
	
	@Override
	protected DeleteTaskResponse handleRequest(DeleteTaskRequest request) {
		
		if (request == null) {
			throw new IllegalArgumentException("request");
		}
		
		if (request.getTask() == null) {
			throw new IllegalArgumentException("task");
		}
		
		// Only Asset and Menu tasks are accepted; any other type throws before anything changes.
		if (request.getTask().getTaskType() != TaskType.Asset && 
				request.getTask().getTaskType() != TaskType.Menu) {
			throw new IllegalArgumentException("task type");
		}
		
		// The menu task is deleted regardless of its own status; its children are checked one by
		// one.
		if (request.getTask().getTaskType() == TaskType.Menu)
		{
			MenuTask menuTaskFrom = (MenuTask)request.getTask();
			
			deleteTask(menuTaskFrom, request.getVisit());
						
			for(Task task : menuTaskFrom.getTasks())
			{
				if (task.getStatus() != TaskStatus.Submitted && 
						task.getStatus() != TaskStatus.Deleted)
					deleteTask(task, request.getVisit());
			}
			
			return new DeleteTaskResponse();
		}		
		
		// An asset task is deleted on its own.
		deleteTask(request.getTask(), request.getVisit());
		
		return new DeleteTaskResponse();
	}
}
