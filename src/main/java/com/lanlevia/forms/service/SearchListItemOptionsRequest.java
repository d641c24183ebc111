package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.ListItemOption;

import java.util.List;

/**
 * Modifies the specified list of options based on the supplied query text. If
 * the query text is null or blank then all options are returned. If the list is
 * empty then all options are returned.
 */
public class SearchListItemOptionsRequest extends Request {
	/**
	 * May be null; the handler then returns null options instead of throwing.
	 */
	private List<ListItemOption> answerOptions;
	/**
	 * A null or empty query returns every option.
	 */
	private String queryText;

	/**
	 * Initializes the request
	 * 
	 * @param answerOptions
	 *            The options as defined in the list item response
	 * @param queryText
	 *            Search criteria
	 */
	public SearchListItemOptionsRequest(List<ListItemOption> answerOptions, String queryText) {
		this.answerOptions = answerOptions;
		this.queryText = queryText;
	}

	/**
	 * Gets the answer options
	 * 
	 * @return The answer options to search in
	 */
	public List<ListItemOption> getOptions() {
		return answerOptions;
	}

	/**
	 * Gets query text to search for
	 * 
	 * @return Query text to search for
	 */
	public String getQueryText() {
		return queryText;
	}

}
