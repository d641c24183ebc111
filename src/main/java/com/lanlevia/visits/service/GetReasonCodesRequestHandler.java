/*
 * Loads the reason codes whose type exactly equals the request's type, ordered by description.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.ReasonCode;

import java.util.List;

public class GetReasonCodesRequestHandler extends DatabaseRequestHandler<GetReasonCodesRequest, GetReasonCodesResponse>
{
    /**
     * The type is bound to the placeholder as is, so a request built with a kept flag matches only
     * rows stored with that /KEPT or /NOTKEPT suffix.
     */
    private static final String getReasonCodeByType = "SELECT RC_GUID, RC_CODE, RC_DESCRIPTION, RC_TYPE FROM TM_REASON_CODE WHERE RC_TYPE = ? ORDER BY RC_DESCRIPTION";

    public GetReasonCodesRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    @Override
    protected GetReasonCodesResponse handleRequest(GetReasonCodesRequest request)
    {
        List<ReasonCode> reasonCodes = db.query(ReasonCode.class, getReasonCodeByType, request.getType());
        return new GetReasonCodesResponse(reasonCodes);
    }
}
