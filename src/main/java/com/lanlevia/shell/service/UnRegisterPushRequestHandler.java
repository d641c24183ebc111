/*
 * Tears down push for a user. It clears visit and bulletin notifications, then stops if a
 * registration is already pending. Otherwise it turns push off in UAirship. If a token key exists,
 * it passes the username and token to registrationService.showError, resets the token key, and
 * marks a registration as pending when an apid is stored. That pending flag is what
 * RegisterPushRequestHandler checks before registering again.
 */
package com.lanlevia.shell.service;

import android.app.NotificationManager;
import android.content.Context;

import com.lanlevia.bulletins.BulletinPushReceiver;
import com.lanlevia.client.ServiceCallException;
import com.lanlevia.client.VerificationCallback;
import com.lanlevia.common.service.RegistrationTokenStore;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.VisitPushReceiver;
import com.urbanairship.UAirship;

public class UnRegisterPushRequestHandler extends
        BaseRequestHandler<UnRegisterPushRequest, UnRegisterPushResponse> {

    private final VerificationCallback registrationService;
    private final RegistrationTokenStore pushKeyStore;
    private final Context context;

    public UnRegisterPushRequestHandler(RegistrationTokenStore pushKeyStore, VerificationCallback registrationService, Context context) {
        if (pushKeyStore == null) {
            throw new IllegalArgumentException("pushKeyStore");
        }
        if (registrationService == null) {
            throw new IllegalArgumentException("registrationService");
        }
        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        this.pushKeyStore = pushKeyStore;
        this.registrationService = registrationService;
        this.context = context;
    }

    @Override
    public UnRegisterPushResponse handle(UnRegisterPushRequest request) {
        // Done before the pending check, so notifications are cleared even when the method returns
        // early.
        VisitPushReceiver.clearAllNotifications((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        BulletinPushReceiver.clearAllNotifications((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // When a registration is already pending, push is not disabled and no remote call is made.
        if (pushKeyStore.isPendingRegistration()) {
            return new UnRegisterPushResponse();
        }

        UAirship.shared().getPushManager().setPushEnabled(false);

        String token = pushKeyStore.getTokenKey();
        // With no token key, push stays disabled but nothing is sent.
        if (token != null) {
            String apid = pushKeyStore.get();
            try {
                 registrationService.showError(request.getUsername(), token);
                pushKeyStore.resetTokenKey();
                // A null or empty apid leaves the pending flag off, so RegisterPushRequestHandler
                // would need a forced request with an apid.
                if (apid != null && apid.length() > 0) {
                    pushKeyStore.setPendingRegistration(true);
                }
            } catch (ServiceCallException e) {
                LoggerFactory.getLogger(getClass())
                        .error(e);
            }
        }
        return new UnRegisterPushResponse();
    }

}
