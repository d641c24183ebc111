/*
 * Passes user creation to the activation manager. With RemoteActivationService, the request is
 * sent together with the device's current activation record, and failures become a response with
 * an error text instead of an exception.
 */
package com.lanlevia.client;

import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.core.service.BaseRequestHandler;

public class CreateUserRequestHandler extends BaseRequestHandler<CreateUserRequest, CreateUserResponse> {

    private ActivationManager activationService;

    public CreateUserRequestHandler(ActivationManager activationService) {
        if (activationService == null) throw new IllegalArgumentException("activationService is null");
        this.activationService = activationService;
    }

    @Override
    public CreateUserResponse handle(CreateUserRequest request) {
        return activationService.createUser(request);
    }
}
