/*
 * Names a reason-code type. With a kept flag, type X becomes X/KEPT or X/NOTKEPT; otherwise the
 * type is used unchanged and kept stays false.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetReasonCodesRequest extends Request {

    private String type;
    private boolean kept;

    public GetReasonCodesRequest(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isKept() {
        return kept;
    }

    public GetReasonCodesRequest(String type, boolean kept) {
        this.type = String.format("%1$s/%2$s", type, kept ? "KEPT" : "NOTKEPT");
        this.kept = kept;
    }
}
