/*
 * Carries the integer catalogue id whose description is looked up. Any int value is accepted.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetCatalogueDescriptionRequest extends Request {

	private int catalogueId;

	public GetCatalogueDescriptionRequest(int catalogueId) {
		this.catalogueId = catalogueId;
	}

	public int getCatalogueId() {
		return catalogueId;
	}
}
