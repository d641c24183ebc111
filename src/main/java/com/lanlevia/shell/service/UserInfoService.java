/*
 * REST client for the "users" endpoint that looks up the signed-in user. It puts the
 * authentication manager's username into a filter query and returns the first match. A lookup that
 * runs but finds nobody yields MissingUser, and any exception yields Unavailable with the
 * exception's message.
 */
package com.lanlevia.shell.service;

import android.net.Uri;

import com.lanlevia.client.ClientContext;
import com.lanlevia.client.RestClient;
import com.lanlevia.client.entities.UserInfoResponse;

import authentication.AuthenticationManager;

public class UserInfoService extends RestClient implements IUserInfoService {

    private static final int TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 30000;

    public UserInfoService(ClientContext clientContext, AuthenticationManager authenticationManager) {
        super(clientContext, "users", true, authenticationManager);

        // The same value is used for the connection timeout and the socket timeout.
        setTimeout(TIMEOUT);
        setSocketTimeout(SOCKET_TIMEOUT);
    }

    @Override
    public UserInfoResponse getCurrentUserInfo() {
        // Uri.encode percent-encodes the name, so "j doe" becomes "j%20doe". This runs outside the
        // try, so a failure here is not turned into Unavailable.
        String username = Uri.encode(authenticationManager.getUsername());

        try {

            String url = String.format("%1$s%2$s?filter=Username:%3$s", getMobileServer().getServer().getRootUrl(), getServiceName(), username);

            com.lanlevia.client.entities.GetUserInfoResponse response =
                    executeGet(Uri.parse(url), com.lanlevia.client.entities.GetUserInfoResponse.class);

            // Only the first result is used; extra matches are ignored.
            return (response.getResults().length > 0) ? response.getResults()[0] : new UserInfoResponse(GetUserInfoResult.MissingUser, "");
        } catch (Exception e) {
            // Catches every exception, including a null response or missing results, and reports
            // it as Unavailable.
            return new UserInfoResponse(GetUserInfoResult.Unavailable, e.getMessage());
        }
    }
}
