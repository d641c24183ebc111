package com.lanlevia.client.messages;

/**
 * Body of the CheckUser call: the user name and password, sent flat (not wrapped in a parameter).
 */
public class CheckUserServiceRequest extends MobileSoapNoWrapServiceRequest {
    private String username;
    private String password;

    public CheckUserServiceRequest(String username, String password) {
        super(null);
        this.username = username;
        this.password = password;
    }
}
