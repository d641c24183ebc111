/*
 * Passes a user check straight to the activation manager and returns its response unchanged. With
 * RemoteActivationService, connection and service failures come back as a response carrying an
 * error text.
 */
package com.lanlevia.client;

import com.lanlevia.client.entities.CheckUserResponse;
import com.lanlevia.core.service.BaseRequestHandler;

public class CheckUserRequestHandler extends BaseRequestHandler<CheckUserRequest, CheckUserResponse> {

    private ActivationManager activationService;

    public CheckUserRequestHandler(ActivationManager activationService) {
        if (activationService == null) throw new IllegalArgumentException("activationService is null");

        this.activationService = activationService;
    }

    @Override
    public CheckUserResponse handle(CheckUserRequest request) {
        return activationService.checkUser(request);
    }
}
