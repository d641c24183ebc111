package com.lanlevia.common;

import com.lanlevia.client.ActivationService3;
import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.data.sqlite.ISQLiteAdapter;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.startup.ActivationFlow;
import com.lanlevia.startup.ActivityStartup;
import com.lanlevia.startup.ContainerSetupStep;

import org.robolectric.RuntimeEnvironment;

import authentication.AuthenticationMode;
import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The container as the app's start builds it (ContainerSetupStep, then ActivationFlow's and
 * ActivityStartup's registrations), the device activated against the stand-in server, and the
 * database on the app's plain adapter (the key file step's key is not made here).
 */
public final class CommonTestApp {
    private CommonTestApp() {
    }

    public static ServiceLocator start(LocalServer server) {
        AndroidKeyStoreProvider.install();
        new ContainerSetupStep(RuntimeEnvironment.getApplication()).onStepChanged(new FormWizard() {
            public void setOnFailure(MessageHandler<FormWizard> listener) { }
            public void setOnSuccess(MessageHandler<FormWizard> listener) { }
            public void next() { }
            public void previous() { }
            public void cancel() { }
        }, Direction.Forward);
        new ActivationFlow(null) { { initialiseOnce(); } };
        new ActivityStartup(null) { { initialiseOnce(); } };
        ServiceLocator container = ServiceLocator.getDefault();
        container.registerInstance(ISQLiteAdapter.class, new SQLiteAdapter(RuntimeEnvironment.getApplication()));
        ActivationService3 activation = container.getInstance(ActivationService3.class);
        activation.sendActivationCode(server.host(), LocalServer.INSTANCE, false);
        activation.activateDevice(server.host(), LocalServer.INSTANCE, false, null, false, AvailabilityState.Disabled,
                new AuthenticationSettings(AuthenticationMode.Basic, null, null));
        return container;
    }
}
