/*
 * Builds a visit's additional property collection. It first runs a definitions request through
 * execute and attaches those definitions to a new collection. It then adds the value rows queried
 * by visit GUID and lets AdditionalPropertyBuilder build the collection. Finally it clears every
 * property's dirty flag and wraps the collection in a response.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.AdditionalPropertyBuilder;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.VisitAdditionalProperty;

import java.util.List;

public class GetAdditionalPropertiesRequestHandler extends DatabaseRequestHandler<GetAdditionalPropertiesRequest, GetAdditionalPropertiesResponse> {
		    
    private final String getAdditionalPropertiesSql = "SELECT * FROM TM_ADDITIONAL_PROPERTY_VALUE WHERE APV_JBH_GUID=?";
    
    public GetAdditionalPropertiesRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetAdditionalPropertiesResponse handleRequest(GetAdditionalPropertiesRequest request) {
    	if (request.getVisitGuid() == null)
    		throw new IllegalArgumentException("visitGuid");
    	
       	GetAdditionalPropertyDefinitionsResponse definitionsResult = (GetAdditionalPropertyDefinitionsResponse) execute(new GetAdditionalPropertyDefinitionsRequest());
    	List<AdditionalPropertyDefinition> propertyDefinitions = definitionsResult.getDefinitions();
    	
    	AdditionalPropertyCollection properties = new AdditionalPropertyCollection(VisitAdditionalProperty.class);
        // The collection holds the definitions alongside the raw value rows added next, and both
        // are in place before the build step runs.
        properties.setPropertyDefinitions(propertyDefinitions);
    	
    	// Value rows come from TM_ADDITIONAL_PROPERTY_VALUE, matched on APV_JBH_GUID against the
    	// visit GUID. When there are no rows, no values are added before the build.
    	List<VisitAdditionalProperty> rawProperties = db.query(VisitAdditionalProperty.class, getAdditionalPropertiesSql, request.getVisitGuid());
    	properties.addAll(rawProperties);
    	
     	AdditionalPropertyBuilder.build(properties);
    	
    	// we've just built the collection so its not dirty at this point
    	for (AdditionalPropertyBase property: properties) {
    		property.resetDirty();
    	}
    	
    	GetAdditionalPropertiesResponse response = new GetAdditionalPropertiesResponse(properties);
    	return response;
    }
}
