/*
 * Holds the result of the catalogue existence check, true when at least one matching catalogue row
 * was counted.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class CheckCatalogueExistsResponse extends Response {
	private boolean catalogueExists;
	
	public CheckCatalogueExistsResponse(boolean catalogueExists) {
		this.catalogueExists = catalogueExists;
	}
	
	public boolean isCatalogueExists() {
		return catalogueExists;
	}
}
