/*
 * Filters coded tasks by search term, trade, location and completion, and counts the results.
 * Deleted tasks are skipped before counting. Every other task adds to the total, and to the
 * completed count when TaskUtils reports it completed. A task is returned only if it matches the
 * search and both filters, and is either not completed or completed tasks are shown.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.sorting.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterCodedTasksRequestHandler extends BaseRequestHandler<FilterCodedTasksRequest, FilterCodedTasksResponse> {

	public static final String TRADE = "Trade";
	public static final String LOCATION = "Location";
	public static final String NONE = "None";
	
	/**
	 * Because && binds before ||, a null or blank item matches when the filters contain "None" in
	 * any case, and any other item matches when it appears in the filters ignoring case. For
	 * example, a null trade with ["none"] gives true, and "Plumbing" with ["plumbing"] gives true.
	 */
	private boolean match(String item, List<String> filters)
	{
		if ((item == null || item.trim().equalsIgnoreCase("")) && 
				StringUtils.containsIgnoreCase(filters, NONE) || 
				item != null && StringUtils.containsIgnoreCase(filters, item))
		{
			return true;
		}
		
		return false;
	}

	@Override
	public FilterCodedTasksResponse handle(FilterCodedTasksRequest request) {
		List<CodedTask> outputCollection = new ArrayList<CodedTask>();
		
		// Upper-casing both sides makes the search a case-insensitive substring test on code or
		// description; a null or empty term matches every task.
		String searchTermUpper = StringUtils.isEmpty(request.getSearchTerm()) ? "" : request.getSearchTerm().toUpperCase();
		
		boolean noFilterTrade = request.getFilters() == null || request.getFilters().get(TRADE) == null || request.getFilters().get(TRADE).size() == 0;  
		boolean noFilterLocation = request.getFilters() == null || request.getFilters().get(LOCATION) == null || request.getFilters().get(LOCATION).size() == 0; 

		List<String> tradeFilters = noFilterTrade ? null : request.getFilters().get(TRADE);
		List<String> locationFilters = noFilterLocation ? null : request.getFilters().get(LOCATION);
		
		int filteredCount = 0, completedCount = 0, hiddenCount = 0, totalCount = 0;

		for (CodedTask task : request.getTasks()) {
			
			if (task.getStatus() == TaskStatus.Deleted)
				continue;
			
			totalCount++;

			if(TaskUtils.isCompleted(task)) {
				completedCount++;
			}
			
			boolean matchesSearch = StringUtils.isEmpty(searchTermUpper) || 
					task.getCode() != null && task.getCode().toUpperCase().contains(searchTermUpper) ||  
					task.getDescription() != null && task.getDescription().toUpperCase().contains(searchTermUpper);
			
			boolean matchesTrade =  noFilterTrade || match(task.getTrade(), tradeFilters);
			boolean matchesLocation = noFilterLocation || match(task.getLocation(), locationFilters);
						
			// Counts as hidden any task that matches the search but fails a filter, or that is
			// completed while completed tasks are not shown.
			if (matchesSearch)
			{
				if (matchesLocation && matchesTrade)
				{
					if (!TaskUtils.isCompleted(task)
							||
							TaskUtils.isCompleted(task) && request.getShowCompleted())
					{
						filteredCount++;
						outputCollection.add(task);
					}
					else
						hiddenCount++;
				}
				else
					hiddenCount++;
			}
			else
			{
				// A task that fails the search counts as hidden only if it is completed and
				// completed tasks are not shown.
				if (!request.getShowCompleted() && TaskUtils.isCompleted(task))
					hiddenCount++;
			}
		}
		
		return new FilterCodedTasksResponse(outputCollection, filteredCount, completedCount, hiddenCount, totalCount);
	}
}
