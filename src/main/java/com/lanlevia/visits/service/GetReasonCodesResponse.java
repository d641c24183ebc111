/*
 * Wraps the reason codes from the query, in description order; the list reference cannot change
 * after construction.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.ReasonCode;

import java.util.List;

public class GetReasonCodesResponse extends Response
{
    private final List<ReasonCode> reasonCodes;

    public GetReasonCodesResponse(List<ReasonCode> reasonCodes)
    {
        this.reasonCodes = reasonCodes;
    }

    public List<ReasonCode> getReasonCodes()
    {
        return reasonCodes;
    }
}
