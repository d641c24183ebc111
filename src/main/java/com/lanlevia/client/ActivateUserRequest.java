/*
 * Carries the user details for a remote activation request; ActivateUserRequestHandler reads them
 * through getUserInfo.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.service.RemoteRequest;

public class ActivateUserRequest extends RemoteRequest {
    private UserInfo userInfo;

    public ActivateUserRequest(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
