/*
 * Request to unregister push for the given username.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.RemoteRequest;

public class UnRegisterPushRequest extends RemoteRequest {
    private final String username;

    public UnRegisterPushRequest(String username) {
        // Only null is rejected; an empty username is accepted.
        if (username == null) {
            throw new IllegalArgumentException("username");
        }
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
