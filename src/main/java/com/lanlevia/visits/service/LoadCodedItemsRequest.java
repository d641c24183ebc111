/*
 * Asks for coded items of one catalogue, optionally filtered by text matched against description
 * or code.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class LoadCodedItemsRequest extends Request {
	private Integer catalogueId;
	/**
	 * Null or empty means no filter is applied.
	 */
	private String searchCriteria;

	public LoadCodedItemsRequest(Integer catalogueId, String searchCriteria) {
		this.catalogueId = catalogueId;
		this.searchCriteria = searchCriteria;
	}

	public Integer getCatalogueId() {
		return catalogueId;
	}

	public String getSearchCriteria() {
		return searchCriteria;
	}
}
