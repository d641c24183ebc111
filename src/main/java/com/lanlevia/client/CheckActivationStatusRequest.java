/*
 * Carries the activation code whose status CheckActivationStatusRequestHandler checks.
 */
package com.lanlevia.client;

public class CheckActivationStatusRequest extends com.lanlevia.core.service.Request {
    private String activationCode;

    public CheckActivationStatusRequest(String code) {
        activationCode = code;
    }

    public String getActivationCode() {
        return activationCode;
    }
}
