/*
 * Reads CAT_REF from JM_CATALOGUE for the requested CAT_ID. It follows the description handler but
 * maps the row through getReference.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Catalogue;

import java.util.List;

public class GetCatalogueReferenceRequestHandler extends DatabaseRequestHandler<GetCatalogueReferenceRequest, GetCatalogueReferenceResponse> {
	
	private static final String getReferenceSql = "SELECT CAT_REF FROM JM_CATALOGUE WHERE CAT_ID = ?";

	public GetCatalogueReferenceRequestHandler(IDatabase db) {

		super(db, true);
	}

	@Override
	protected GetCatalogueReferenceResponse handleRequest( GetCatalogueReferenceRequest request) {

		List<Catalogue> catalogueList = db.query(Catalogue.class,getReferenceSql, request.getCatalogueID());
		// An empty result gives a null reference. When several rows match, only the first row's
		// value is returned.
		GetCatalogueReferenceResponse response = new GetCatalogueReferenceResponse( catalogueList.size() > 0 ? catalogueList.get(0).getReference() : null);
		return response;
	}
}
