/*
 * Holds the catalogue reference found by the handler, or null when no row matched.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class GetCatalogueReferenceResponse extends Response {

	private String catalogueRef;


	public GetCatalogueReferenceResponse(String catalogueRef) {

		this.catalogueRef = catalogueRef;
	}

	public String getCatalogueRef() {

		return catalogueRef;
	}
}
