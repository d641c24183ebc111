/*
 * Registers the device for a user and, when that succeeds, records the user against the returned
 * ticket in the activation manager. The outcome goes back as an ActivateUserResponse holding
 * either the ticket or the device service's message.
 */
package com.lanlevia.client;

import com.lanlevia.client.entities.DeviceActivationResponse;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.service.BaseRequestHandler;

public class ActivateUserRequestHandler
        extends BaseRequestHandler<ActivateUserRequest, ActivateUserResponse> {

    private final DeviceService deviceService;
    private final ActivationManager activationService;
    private final ExternalApp deviceInfo;

    public ActivateUserRequestHandler(DeviceService deviceService, ActivationManager activationService, ExternalApp deviceInfo) {
        // All three collaborators are required, so a null one fails at construction rather than
        // later inside handle.
        if (deviceService == null)
            throw new IllegalArgumentException("deviceService is null");
        if (activationService == null)
            throw new IllegalArgumentException("activationService is null");
        if (deviceInfo == null)
            throw new IllegalArgumentException("deviceInfo is null");

        this.deviceService = deviceService;
        this.activationService = activationService;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public ActivateUserResponse handle(ActivateUserRequest request) {
        DeviceActivationResponse activationResponse = deviceService.registerDevice(request.getUserInfo().getUserName());

        // An empty message means registration succeeded. Only then is the user recorded under the
        // device name and the ticket, so a failed registration leaves the activation record
        // untouched.
        if (StringUtils.isEmpty(activationResponse.getMessage())) {
            activationService.registerUser(request.getUserInfo(), deviceInfo.getName(), activationResponse.getTicket());
            return new ActivateUserResponse(activationResponse.getTicket());
        } else {
            ActivateUserResponse response = new ActivateUserResponse();
            response.setMessage(activationResponse.getMessage());
            return response;
        }
    }
}
