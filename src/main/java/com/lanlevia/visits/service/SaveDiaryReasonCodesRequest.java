/*
 * Carries the list of reason codes that replaces every stored diary reason code; a null or empty
 * list leaves none stored.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;
import com.lanlevia.visits.entities.ReasonCode;

import java.util.List;

public class SaveDiaryReasonCodesRequest extends RemoteRequest {
    public SaveDiaryReasonCodesRequest(List<ReasonCode> reasonCodes) {
        this.reasonCodes = reasonCodes;
    }

    private List<ReasonCode> reasonCodes;
    public List<ReasonCode> getReasonCodes() {
        return reasonCodes;
    }
}
