package com.lanlevia.forms.service;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.core.ListItemOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters list item options based on the specified query text.
 */
public class SearchListItemOptionsRequestHandler extends
		BaseRequestHandler<SearchListItemOptionsRequest, SearchListItemOptionsResponse> {

	/**
	 * Filters the specified options based on the query text.
	 * 
	 * @param request
	 *            The request to handle
	 */
	@Override
	public SearchListItemOptionsResponse handle(final SearchListItemOptionsRequest request) {
		// An empty query or empty options list returns a copy of the options, and null options
		// return null.
		if (StringUtils.isEmpty(request.getQueryText()) || request.getOptions() == null
				|| request.getOptions().size() == 0) {
			return new SearchListItemOptionsResponse((request.getOptions() != null ? new ArrayList<ListItemOption>(
					request.getOptions()) : null));
		}

		List<ListItemOption> searchResult = new ArrayList<ListItemOption>();
		for (ListItemOption option : request.getOptions()) {
			// Filter back the result set based on the search string.
			if (option.getDescription().toLowerCase().contains(request.getQueryText().toLowerCase())) {
				searchResult.add(option);
			}
		}
		return new SearchListItemOptionsResponse(searchResult);
	}
}
