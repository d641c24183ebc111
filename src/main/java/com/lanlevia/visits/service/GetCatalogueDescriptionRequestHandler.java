/*
 * Looks up CAT_DESCRIPTION in JM_CATALOGUE for the requested CAT_ID and returns it in a response.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Catalogue;

import java.util.List;

public class GetCatalogueDescriptionRequestHandler extends DatabaseRequestHandler<GetCatalogueDescriptionRequest, GetCatalogueDescriptionResponse> {

	private static String getCatalogueDescriptionSql = "SELECT CAT_DESCRIPTION FROM JM_CATALOGUE WHERE CAT_ID = ?";

	public GetCatalogueDescriptionRequestHandler(IDatabase db) {
		super(db, true);
	}

	@Override
	protected GetCatalogueDescriptionResponse handleRequest(GetCatalogueDescriptionRequest request) {
		List<Catalogue> catalogueList = db.query(Catalogue.class, getCatalogueDescriptionSql, request.getCatalogueId());
		// Only the first matching row is used. When no catalogue has that id, the response holds
		// null instead of the handler throwing.
		GetCatalogueDescriptionResponse response = new GetCatalogueDescriptionResponse(catalogueList.size() > 0 ? catalogueList.get(0).getDescription() : null);
		return response;
	}
}
