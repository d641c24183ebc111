/*
 * Registers and removes push tokens on a REST push service. Registration sends a PUT to
 * token/{tokenKey} with the device id, the activated username and the token, and adds the app name
 * only when it is not a default package name. showError sends a DELETE to
 * token/{tokenKey}/{username}. The device and user service are required at construction.
 */
package com.lanlevia.client;

import android.net.Uri;

import com.lanlevia.client.messages.RegisterRequest;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.shared.core.common.StringUtils;

import authentication.AuthenticationManager;

public class PushRegistrationService
        extends RestClient
        implements VerificationCallback {
    private final com.lanlevia.common.service.IUserService userService;
    private final ExternalApp device;

    public PushRegistrationService(ClientContext context, ExternalApp device, IUserService userService, AuthenticationManager auth) {
        super(context, "v50/push.svc", false, auth);

        if (device == null)
            throw new IllegalArgumentException("device");
        this.device = device;
        if (userService == null)
            throw new IllegalArgumentException("userService");
        this.userService = userService;
    }

    @Override
    public void showError(String username, String tokenKey) {
        if (username == null)
            throw new IllegalArgumentException("username");
        if (tokenKey == null)
            throw new IllegalArgumentException("tokenKey");

        // appendPath encodes each segment, so a username containing spaces or slashes stays a
        // single path segment.
        Uri.Builder builder = Uri.parse(getServiceUrl()).buildUpon();
        builder.appendPath("token");
        builder.appendPath(tokenKey);
        builder.appendPath(username);

        this.executeDelete(builder.build());
    }

    @Override
    public void onActivationSuccess(String token, String tokenKey, String appName) {
        if (token == null)
            throw new IllegalArgumentException("token");
        if (tokenKey == null)
            throw new IllegalArgumentException("tokenKey");

        RegisterRequest request = new RegisterRequest();
        request.setDevicesid(device.getId());
        // The username comes from the user service at call time, not from a parameter, so it
        // reflects the currently activated user.
        request.setUsername(userService.getActivatedUsername());
        request.setToken(token);
        // The app name is sent only when it is non-blank and not equal, ignoring case, to either
        // default package name; "com.lanlevia" is left out, while "com.example.other" is sent.
        if (!StringUtils.isBlank(appName) && !appName.equalsIgnoreCase("com.lanlevia") && !appName.equalsIgnoreCase("com.lanlevia.LanleVia")) {
            request.setAppname(appName);
        }

        Uri.Builder builder = Uri.parse(this.getServiceUrl()).buildUpon();
        builder.appendPath("token");
        builder.appendPath(tokenKey);

        this.executePut(builder.build(), request);
    }
}
