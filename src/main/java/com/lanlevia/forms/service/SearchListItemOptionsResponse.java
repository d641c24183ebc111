package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.ListItemOption;

import java.util.List;

/**
 * Contains the query result
 */
public class SearchListItemOptionsResponse extends Response {

	private List<ListItemOption> sourceItems;

	/**
	 * Initializes the response
	 * 
	 * @param sourceItems
	 *            The available source items
	 */
	public SearchListItemOptionsResponse(List<ListItemOption> sourceItems) {
		// This is null when the request's options were null; otherwise it is a new list the
		// handler built.
		this.sourceItems = sourceItems;
	}

	/**
	 * Gets available source items
	 * 
	 * @return Available source items
	 */
	public List<ListItemOption> getSourceItems() {
		return sourceItems;
	}
}
