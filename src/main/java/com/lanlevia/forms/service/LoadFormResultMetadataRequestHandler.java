/*
 * Loads the key/value metadata rows stored for one form result and returns them as NameValuePair
 * objects. A null result guid is rejected with IllegalArgumentException before any query runs.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;

import java.util.List;

public class LoadFormResultMetadataRequestHandler extends DatabaseRequestHandler<LoadFormResultMetadataRequest, LoadFormResultMetadataResponse> {
    /**
     * Columns are aliased Key and Value; the query below maps each row to a NameValuePair.
     */
    private static final String SQL = "SELECT FBMD_KEY AS Key, FBMD_VALUE AS Value FROM FB_RESULT_METADATA WHERE FBMD_FBR_GUID = ?";

    public LoadFormResultMetadataRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected LoadFormResultMetadataResponse handleRequest(LoadFormResultMetadataRequest request) {
        if (request.getResultGuid() == null)
            throw new IllegalArgumentException("resultGuid");

        // The result guid fills the single placeholder in SQL.
        List<NameValuePair> metadata = db.query(NameValuePair.class, SQL, request.getResultGuid());

        return new LoadFormResultMetadataResponse(metadata);
    }
}
