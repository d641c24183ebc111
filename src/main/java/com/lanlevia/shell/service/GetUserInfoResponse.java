/*
 * Holds either a failure result with no user info or, through the UserInfo constructor, the user's
 * details with the result set to OK.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.service.Response;

public class GetUserInfoResponse extends Response {

    private UserInfo userInfo;
    private GetUserInfoResult result;

    public GetUserInfoResponse(GetUserInfoResult result) {
        this.result = result;
    }

    public GetUserInfoResult getResult() { return result; }
    public UserInfo getUserInfo() { return userInfo; }

    /**
     * This constructor always sets OK, so a response carrying user info never reports a failure.
     */
    public GetUserInfoResponse(UserInfo userInfo) {
        this.userInfo = userInfo;
        this.result = GetUserInfoResult.OK;
    }
}
