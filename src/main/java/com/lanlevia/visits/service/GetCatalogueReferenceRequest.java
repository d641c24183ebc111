/*
 * Carries the integer catalogue id whose reference code is looked up. No range check is made.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetCatalogueReferenceRequest extends Request {

	private int catalogueID;


	public GetCatalogueReferenceRequest(int catalogueID) {
		this.catalogueID = catalogueID;
	}


	public int getCatalogueID() {

		return catalogueID;
	}
}
