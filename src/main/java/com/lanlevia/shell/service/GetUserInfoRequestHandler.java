/*
 * Fetches the current user through IUserInfoService. On an OK result it copies the user's fields
 * into a UserInfo message; any other result is passed back with no user data.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.entities.UserInfoResponse;
import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.service.BaseRequestHandler;

public class GetUserInfoRequestHandler extends BaseRequestHandler<GetUserInfoRequest, GetUserInfoResponse> {

    private IUserInfoService userInfoService;

    public GetUserInfoRequestHandler(IUserInfoService userInfoService) {
        // Rejecting null here lets handle call the service without a check.
        if (userInfoService == null) {
            throw new IllegalArgumentException("userInfoService");
        } else {
            this.userInfoService = userInfoService;
        }
    }

    @Override
    public GetUserInfoResponse handle(GetUserInfoRequest request) {
        UserInfoResponse response = userInfoService.getCurrentUserInfo();

        // For any result other than OK, the response's getUserInfo returns null.
        if (response.getResult() != GetUserInfoResult.OK) {
            return new GetUserInfoResponse(response.getResult());
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(response.getUsername());
            userInfo.setSurname(response.getSurname());
            userInfo.setForename(response.getForename());
            // Email and phone come from the nested contact object, which is read only on the OK
            // path.
            userInfo.setEmail(response.getContact().getEmail());
            userInfo.setId(response.getId());
            userInfo.setJobTitle(response.getJobTitle());
            userInfo.setPhone(response.getContact().getPhone());

            return new GetUserInfoResponse(userInfo);
        }
    }
}
