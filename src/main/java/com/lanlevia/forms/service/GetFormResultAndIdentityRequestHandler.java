/*
 * Runs one grouped query that returns, for each requested form result, its GUID, its form id, its
 * form name as Reference and its number of detail rows. The rows are mapped to
 * ClientFormResultAndFormIdentityTypes objects.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.messages.ClientFormResultAndFormIdentityTypes;

import java.util.List;
import java.util.UUID;

public class GetFormResultAndIdentityRequestHandler extends DatabaseRequestHandler<GetFormResultAndIdentityRequest, GetFormResultAndIdentityResponse> {

    /**
     * The LEFT JOIN keeps results with no detail rows, and they count as 0 because COUNT skips
     * nulls. The INNER JOIN drops results whose form row is missing. %s is filled with one
     * placeholder per GUID.
     */
    private static final String getClientFormResultType =
            "SELECT FB_RESULT.FBR_GUID as ResultGuid, FB_RESULT.FBR_FBF_ID as FormId, " +
                    " COUNT(FRD_FBR_GUID) as ElementCount, FB_FORM.FBF_NAME as Reference" +
                    " FROM FB_RESULT " +
                    " LEFT JOIN FB_RESULT_DETAIL ON FBR_GUID = FRD_FBR_GUID" +
                    " INNER JOIN FB_FORM ON FBR_FBF_ID = FBF_ID" +
                    " WHERE FB_RESULT.FBR_GUID IN (%s)" +
                    " GROUP BY FB_RESULT.FBR_GUID, FB_RESULT.FBR_FBF_ID, FB_FORM.FBF_NAME";

    public GetFormResultAndIdentityRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetFormResultAndIdentityResponse handleRequest(GetFormResultAndIdentityRequest request) {
        List<UUID> guids = request.getResultGuids();
        StringBuilder guidsList = new StringBuilder();
        // For three GUIDs this yields "?,?,?", and the GUIDs are bound in list order.
        for(int i = 0; i < guids.size(); i++) {
            if(i > 0) {
                guidsList.append(",");
            }
            guidsList.append("?");
        }
        String sql = String.format(getClientFormResultType, guidsList);

        List<ClientFormResultAndFormIdentityTypes> formResults = db.query(ClientFormResultAndFormIdentityTypes.class, sql, guids.toArray());

        return new GetFormResultAndIdentityResponse(formResults);
    }
}
