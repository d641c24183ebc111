/*
 * Carries the task to delete and its visit, which supplies the discard queue and key.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;

public class DeleteTaskRequest extends TaskRequest {

	private Visit visit;

	public DeleteTaskRequest(Task task, Visit visit) {
		super(task);
		this.visit = visit;
	}
	
	public Visit getVisit() {
		return visit;
	}
	
	
}
