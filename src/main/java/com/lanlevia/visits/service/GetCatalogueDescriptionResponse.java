/*
 * Holds the catalogue description found by the handler, or null when no JM_CATALOGUE row matched
 * the id.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class GetCatalogueDescriptionResponse extends Response {

	private String catalogueDescription;

	public GetCatalogueDescriptionResponse(String catalogueDescription) {
		this.catalogueDescription = catalogueDescription;
	}

	public String getCatalogueDescription() {
		return catalogueDescription;
	}
}
