/*
 * Carries the catalogue id to check for existence; the id is set only in the constructor.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class CheckCatalogueExistsRequest extends Request {
	private int catalogueId;
	
	public CheckCatalogueExistsRequest(int catalogueId){
		this.catalogueId = catalogueId;
	}

	public int getCatalogueId() {
		return catalogueId;
	}
}
