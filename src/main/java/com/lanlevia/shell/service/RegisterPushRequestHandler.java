/*
 * Finishes push registration by sending the stored apid, the token key and the request's package
 * name through registrationService.onActivationSuccess. This happens only when the store marks a
 * registration as pending, or when the request forces it and an apid is stored. The pending flag
 * is cleared only after the call returns. A ServiceCallException is logged and leaves the flag
 * set, so a later request tries again.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.ServiceCallException;
import com.lanlevia.client.VerificationCallback;
import com.lanlevia.common.service.RegistrationTokenStore;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.core.service.RequestHandler;

public class RegisterPushRequestHandler implements RequestHandler<RegisterPushRequest, RegisterPushResponse> {

    private final VerificationCallback registrationService;

    private final RegistrationTokenStore pushKeyStore;

    public RegisterPushRequestHandler(RegistrationTokenStore pushKeyStore, VerificationCallback registrationService) {
        if (pushKeyStore == null) {
            throw new IllegalArgumentException("pushKeyStore");
        }
        if (registrationService == null) {
            throw new IllegalArgumentException("registrationService");
        }

        this.pushKeyStore = pushKeyStore;
        this.registrationService = registrationService;
    }

    @Override
    public com.lanlevia.shell.service.RegisterPushResponse handle(RegisterPushRequest request) {
        String apid = pushKeyStore.get();

        // Example: not pending, force true and an empty apid means nothing is sent. Pending alone
        // is enough, even with an empty apid.
        if (pushKeyStore.isPendingRegistration() || (request.isForceRegister() && !StringUtils.isEmpty(apid))) {
            try {
                // Makes sure a token key exists before the call, because the call reads it
                // straight back from the store.
                if (pushKeyStore.getTokenKey() == null) {
                    pushKeyStore.resetTokenKey();
                }


                registrationService.onActivationSuccess(apid, pushKeyStore.getTokenKey(), request.getPackageName());
                // Reached only when onActivationSuccess did not throw.
                pushKeyStore.setPendingRegistration(false);
            } catch (ServiceCallException e) {
                LoggerFactory.getLogger(getClass()).error(e);
            }
        }
        return new RegisterPushResponse();
    }

}
