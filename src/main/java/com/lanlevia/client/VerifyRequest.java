package com.lanlevia.client;

import com.lanlevia.core.service.RemoteRequest;

/**
 * Verifies a server typed on the activation screen. VerifyRequestHandler hands the three values to
 * ActivationService.verifyActivationCode in this order: the server, the instance, and whether to
 * use HTTPS (read through getUsername).
 */
public class VerifyRequest extends RemoteRequest {
    private final String siteUrl;
    private final String activationCode;
    private final boolean username;

    public VerifyRequest(String siteUrl, String activationCode, boolean username) {
        this.siteUrl = siteUrl;
        this.activationCode = activationCode;
        this.username = username;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public boolean getUsername() {
        return username;
    }
}
