/*
 * Declares device activation and user sign-up. The check and create calls take a request object
 * and return a response entity, while registerUser and the cancel, clear, save and reset calls
 * return nothing.
 */
package com.lanlevia.client;

import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.CheckUserResponse;
import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.MessageHandler;

/**
 * Device activation and user registration. activateDevice reports its outcome through the handlers
 * it is given instead of returning a value.
 */
public interface ActivationManager {
    void activateDevice(MessageHandler<Void> postSave,
                        MessageHandler<Void> errorHandler,
                        MessageHandler<ActivationResponse> postLoad);

    void registerUser(UserInfo userInfo, String companyName, String url);

    void cancel();

    void clear();

    /**
     * Unlike activateDevice, these request-and-response calls hand their result straight back to
     * the caller.
     */
    CheckActivationStatusResponse checkActivationStatus(CheckActivationStatusRequest request);

    void saveActivation(ActivationResponse activationData);

    CreateUserResponse createUser(CreateUserRequest request);

    void resetActivation();

    ActivationResponse getActivation();

    CheckUserResponse checkUser(CheckUserRequest request);
}
