/*
 * Answers an activation status check by choosing the backend from the current authentication mode.
 * Basic mode goes through the activation manager with the whole request, and any other mode asks
 * the device service with just the activation code.
 */
package com.lanlevia.client;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.core.service.BaseRequestHandler;

public class CheckActivationStatusRequestHandler
        extends BaseRequestHandler<CheckActivationStatusRequest, CheckActivationStatusResponse> {

    private ActivationManager activationService;
    private AuthenticationManager authenticationManager;
    private DeviceService deviceService;

    public CheckActivationStatusRequestHandler(ActivationManager activationService,
                                               AuthenticationManager authenticationManager,
                                               DeviceService deviceService) {

        if (activationService == null) throw new IllegalArgumentException("activationService is null");
        if (authenticationManager == null) throw new IllegalArgumentException("authenticationManager is null");
        if (deviceService == null) throw new IllegalArgumentException("deviceService is null");

        this.activationService = activationService;
        this.authenticationManager = authenticationManager;
        this.deviceService = deviceService;
    }

    @Override
    public CheckActivationStatusResponse handle(CheckActivationStatusRequest request) {
        // The mode is read on every call, so a change of authentication mode applies from the next
        // request on. With RemoteActivationService as the manager, the Basic path never returns
        // null, because service errors are turned into an error response.
        CheckActivationStatusResponse response = (authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic)
                ? activationService.checkActivationStatus(request)
                : deviceService.getActivationStatus(request.getActivationCode());

        return response;
    }
}
