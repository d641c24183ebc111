/*
 * Holds the authentication mode, URL and client ID given to the constructor. The fields are
 * assigned only there and are read through getters.
 */
package com.lanlevia.client;

import authentication.AuthenticationMode;

public class AuthenticationSettings {

    public AuthenticationSettings(AuthenticationMode mode, String url,
                                  String clientId) {
        this.authenticationMode = mode;
        this.authenticationUrl = url;
        this.clientId = clientId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public AuthenticationMode getAuthenticationMode() {
        return this.authenticationMode;
    }

    public String getAuthenticationUrl() {
        return this.authenticationUrl;
    }

    /**
     * ActivationService stores this mode by its ordinal.
     */
    private AuthenticationMode authenticationMode;
    private String authenticationUrl;
    private String clientId;
}
