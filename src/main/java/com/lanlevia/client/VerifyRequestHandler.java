/*
 * Verifies an activation code with the request's site URL and user name and wraps the result in a
 * VerifyResponse with no error. An exception from verifyActivationCode leaves handle without
 * returning a response.
 */
package com.lanlevia.client;

import com.lanlevia.client.entities.VerifyResponse;
import com.lanlevia.client.messages.ActivationVerifyResponse;
import com.lanlevia.core.service.BaseRequestHandler;

public class VerifyRequestHandler
        extends BaseRequestHandler<VerifyRequest, VerifyResponse> {

    private final ActivationService verificationService;

    public VerifyRequestHandler(ActivationService verificationService) {
        this.verificationService = verificationService;
    }


    @Override
    public VerifyResponse handle(VerifyRequest request) {
        ActivationVerifyResponse response = verificationService.verifyActivationCode(request.getSiteUrl(), request.getActivationCode(), request.getUsername());
        return new VerifyResponse(response, null /* No error at this stage */);
    }
}
