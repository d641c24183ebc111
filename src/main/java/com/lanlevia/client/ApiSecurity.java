package com.lanlevia.client;

/**
 * The client credentials held as JSON ({ClientID, ClientSecret}) in the settings
 * TM.LOCATIONAPISECURITY and TM.DIARYAPISECURITY.
 */
public class ApiSecurity {
    private String clientID;
    private String clientSecret;

    public String getClientID() {
        return clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
