/*
 * Pairs the integer result from a start reply with its visit; the fragment and stop treat code 1
 * as success.
 */
package com.lanlevia.appinterop.guardian;

import java.util.UUID;

public class GuardianResult {

    private int resultCode;
    private UUID visitId;

    public GuardianResult(int resultCode, UUID visitId) {
        this.resultCode = resultCode;
        this.visitId = visitId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public UUID getVisitId() {
        return visitId;
    }
}
