package com.lanlevia.shell.service;

import com.lanlevia.core.service.RemoteRequest;

/**
 * Signs the user in with the typed credentials. The no-argument form is sent after a Bearer
 * sign-in, where the token stands in for them.
 */
public class LoginRequest extends RemoteRequest {
    private final String username;
    private final String password;

    public LoginRequest() {
        this(null, null);
    }

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
