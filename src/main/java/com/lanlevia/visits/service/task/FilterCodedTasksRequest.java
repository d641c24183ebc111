/*
 * Holds the inputs for filtering coded tasks: the task list, trade and location filter lists keyed
 * by name, a search term, and whether completed tasks stay visible.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.task.CodedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterCodedTasksRequest extends Request {
	/**
	 * The handler reads only the "Trade" and "Location" keys. A null map, or a missing or empty
	 * list, means no filtering on that key.
	 */
	private Map<String, ArrayList<String>> filters;
	private String searchTerm;
	private boolean showCompleted;
	private List<CodedTask> tasks;
	
	public Map<String, ArrayList<String>> getFilters() {
		return filters;
	}
	
	public String getSearchTerm() {
		return searchTerm;
	}
	
	public boolean getShowCompleted() {
		return showCompleted;
	}

	public List<CodedTask> getTasks() {
		return tasks;
	}
	
	public FilterCodedTasksRequest(
			List<CodedTask> tasks,
			Map<String, ArrayList<String>> filters, 
			String searchTerm, 
			boolean showCompleted) {
		
		super();
		
		this.tasks = tasks;
		this.filters = filters;
		this.searchTerm = searchTerm;
		this.showCompleted = showCompleted;
	}
}
