/*
 * Loads the additional property definitions whose APD_ACTIVE column matches true and passes the
 * raw rows through AdditionalPropertyDefinitionBuilder. The built list is returned in a response.
 * GetAdditionalPropertiesRequestHandler gets its definitions by executing the matching request.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.AdditionalPropertyDefinitionBuilder;

import java.util.List;

/**
 * Get Additional Property Definitions from TM_ADDITIONAL_PROPERTY_DEFINITION table.
 */
public class GetAdditionalPropertyDefinitionsRequestHandler extends DatabaseRequestHandler<GetAdditionalPropertyDefinitionsRequest, GetAdditionalPropertyDefinitionsResponse> {

    private static final String getAdditionalPropertyDefinitions = "SELECT * FROM TM_ADDITIONAL_PROPERTY_DEFINITION WHERE APD_ACTIVE = ?";

	public GetAdditionalPropertyDefinitionsRequestHandler(IDatabase db) {
	    super(db, true);
    }

	@Override
	protected GetAdditionalPropertyDefinitionsResponse handleRequest(GetAdditionalPropertyDefinitionsRequest request) {
		
		// Boolean.TRUE is bound to the single placeholder, so inactive definitions are left out of
		// the result.
		List<AdditionalPropertyDefinition> rawDefinitions = db.query(AdditionalPropertyDefinition.class, getAdditionalPropertyDefinitions, Boolean.TRUE);
		
        // The response carries the list returned by the builder, not the raw query result.
        List<AdditionalPropertyDefinition> definitions = AdditionalPropertyDefinitionBuilder.build(rawDefinitions);
        
        GetAdditionalPropertyDefinitionsResponse response = new GetAdditionalPropertyDefinitionsResponse(definitions);
    	return response;
	}
}
