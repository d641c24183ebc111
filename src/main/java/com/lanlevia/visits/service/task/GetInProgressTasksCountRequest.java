/*
 * Asks for the number of in-progress tasks in one visit, optionally including coded tasks and
 * naming a current task.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetInProgressTasksCountRequest extends Request {
	
	private boolean includeCodedTasks;
	private UUID visitGuid;
	/**
	 * Null when the two-argument constructor is used.
	 */
	private UUID currentTaskGuid;
	
	public UUID getCurrentTaskGuid() {
		return currentTaskGuid;
	}

	public boolean getIncludeCodedTasks() {
		return includeCodedTasks;
	}

	public UUID getVisitGuid() {
		return visitGuid;
	}

	/**
	 * The visit guid is the only field that can change after construction.
	 */
	public void setVisitGuid(UUID visitGuid) {
		this.visitGuid = visitGuid;
	}

	public GetInProgressTasksCountRequest(UUID visitGuid, boolean includeCodedTasks) {
		this(visitGuid, includeCodedTasks, null);
	}
	
	public GetInProgressTasksCountRequest(UUID visitGuid, boolean includeCodedTasks, UUID currentTaskGuid) {
		this.visitGuid = visitGuid;
		this.includeCodedTasks = includeCodedTasks;
		this.currentTaskGuid = currentTaskGuid;
	}
}
