/*
 * Returns the action rows recorded for one form result GUID and one action GUID.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormResultActionData;

public class GetFormResultActionRequestHandler extends DatabaseRequestHandler<GetFormResultActionRequest, GetFormResultActionResponse> {
    public GetFormResultActionRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetFormResultActionResponse handleRequest(GetFormResultActionRequest request) {
        // Both GUIDs must be present; a null for either one throws IllegalArgumentException before
        // the database is touched.
        if(request.getFormResponseGuid() == null){
            throw new IllegalArgumentException("responseGuid");
        }

        if(request.getActionGuid() == null){
            throw new IllegalArgumentException("actionGuid");
        }

        // The values are bound in the order result GUID, then action GUID, matching the two
        // placeholders.
        return new GetFormResultActionResponse(db.buildQuery(FormResultActionData.class, "WHERE FRA_FBR_GUID = ? AND FRA_ACTION_GUID = ?", request.getFormResponseGuid(), request.getActionGuid()));
    }
}
