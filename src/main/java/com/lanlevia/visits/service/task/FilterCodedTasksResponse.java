/*
 * Filtered coded tasks with filtered, completed, hidden and total counts.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.task.CodedTask;

import java.util.List;

public class FilterCodedTasksResponse extends Response {
	private List<CodedTask> tasks;
	/**
	 * Equals the size of the returned task list as the handler builds it.
	 */
	private int filteredCount;
	private int completedCount;
	private int hiddenCount;
	/**
	 * Counts every task except Deleted ones, whether or not it is shown.
	 */
	private int totalCount;
	
	public int getFilteredCount() {
		return filteredCount;
	}
	
	public int getCompletedCount() {
		return completedCount;
	}
	
	public int getHiddenCount() {
		return hiddenCount;
	}

	public List<CodedTask> getTasks() {
		return tasks;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public FilterCodedTasksResponse(List<CodedTask> tasks, int filteredCount, int completedCount, int hiddenCount, int totalCount) {
		super();
		
		this.tasks = tasks;
		this.filteredCount = filteredCount;
		this.completedCount = completedCount;
		this.hiddenCount = hiddenCount;
		this.totalCount = totalCount;
	}
}
