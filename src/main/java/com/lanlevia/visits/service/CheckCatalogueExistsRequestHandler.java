/*
 * Answers whether a catalogue exists by counting JM_CATALOGUE rows that carry the requested id.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

public class CheckCatalogueExistsRequestHandler extends DatabaseRequestHandler<CheckCatalogueExistsRequest, CheckCatalogueExistsResponse>{
        
    public static final String getCatalogueCount = 
            "SELECT COUNT(CAT_ID) FROM JM_CATALOGUE WHERE CAT_ID = ?"; 
    
    public CheckCatalogueExistsRequestHandler(IDatabase db){
    	super(db, true);
    }

    @Override
    protected CheckCatalogueExistsResponse handleRequest(CheckCatalogueExistsRequest request) {
        // The id is bound to the single ? placeholder; any non-zero count gives true and a count
        // of 0 gives false.
        boolean exists = db.executeScalar(getCatalogueCount, request.getCatalogueId()) != 0;
        return new CheckCatalogueExistsResponse(exists);
    }
}
