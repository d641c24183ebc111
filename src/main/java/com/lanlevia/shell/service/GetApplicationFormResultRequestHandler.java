/*
 * Finds the form results for a form id that carry a 'TM-APPGUID' metadata entry equal to the
 * application GUID and whose status is not Submitted. It returns the GUID of the newest match, or
 * null when nothing matches.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultData;

import java.util.List;

public class GetApplicationFormResultRequestHandler extends DatabaseRequestHandler<GetApplicationFormResultRequest, GetApplicationFormResultResponse> {
    public GetApplicationFormResultRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetApplicationFormResultResponse handleRequest(GetApplicationFormResultRequest request) {
        // Arguments bind in order: the application GUID to FBMD_VALUE, the form id to FBR_FBF_ID,
        // and Submitted to the status inequality.
        List<FormResultData> results = db.query(FormResultData.class,
                "SELECT * FROM FB_RESULT \n" +
                        "INNER JOIN FB_RESULT_METADATA ON FBMD_FBR_GUID = FBR_GUID AND FBMD_KEY = 'TM-APPGUID' AND FBMD_VALUE = ? \n" +
                        "WHERE FBR_FBF_ID = ? AND FBR_STATUS <> ? \n" +
                        "ORDER BY FBR_DATE DESC",
                request.getApplicationGuid(),
                request.getFormId(),
                FormResponseStatus.Submitted);

        // Because of the descending date order, index 0 is the most recent result.
        return new GetApplicationFormResultResponse(results.size() > 0 ? results.get(0).getGuid() : null);
    }
}
