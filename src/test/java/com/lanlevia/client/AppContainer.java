package com.lanlevia.client;

import com.lanlevia.AppLaunchTest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.Response;
import com.lanlevia.shell.service.LoginRequest;
import com.lanlevia.startup.ActivationFlow;
import com.lanlevia.startup.ActivityStartup;
import com.lanlevia.startup.AppStartupRegistrar;
import com.lanlevia.startup.DatabaseSchemaTask;
import com.lanlevia.startup.ContainerSetupStep;
import com.lanlevia.startup.KeyFileEncryptionStep;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import authentication.AuthenticationMode;
import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The app's container as its start builds it (ContainerSetupStep, then the registrations of
 * ActivationFlow and ActivityStartup, with the client pointed at the stand-in server the way the
 * activation screen does it (ActivationService.sendActivationCode).
 */
public final class AppContainer {
    private static final FormWizard NO_WIZARD = new FormWizard() {
        public void setOnFailure(MessageHandler<FormWizard> listener) { }
        public void setOnSuccess(MessageHandler<FormWizard> listener) { }
        public void next() { }
        public void previous() { }
        public void cancel() { }
    };

    private AppContainer() {
    }

    public static ServiceLocator build() {
        Context app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        new ContainerSetupStep(app).onStepChanged(NO_WIZARD, Direction.Forward);
        AppLaunchTest.skipIntegrityCheck();
        new ActivationFlow(null) { { initialiseOnce(); } };
        new ActivityStartup(null) { { initialiseOnce(); } };
        return ServiceLocator.getDefault();
    }

    /** ... and the device activated against it (what ActivationFlow does once the server is verified). */
    public static ServiceLocator build(LocalServer server) {
        ServiceLocator container = build();
        IActivationService configuration = container.getInstance(IActivationService.class);
        configuration.sendActivationCode(server.host(), LocalServer.INSTANCE, false);
        configuration.activateDevice(server.host(), LocalServer.INSTANCE, false, null, false, AvailabilityState.Disabled,
                new AuthenticationSettings(AuthenticationMode.Basic, null, null));
        return container;
    }

    /**
     * ... and alice signed in on the sign-in screen, then the steps that follow it: the key step of
     * a new install (the device key the database and files use), the schema task and the app's
     * registrations.
     */
    public static ServiceLocator signIn(LocalServer server) throws Exception {
        ServiceLocator container = build(server);
        // The activation screen keeps the record the server's page gives (user, device name) and
        // marks it done; the next start completes the activation, then the user signs in.
        ActivationManager records = container.getInstance(ActivationManager.class);
        ActivationResponse record = records.getActivation();
        record.setUsername("alice");
        record.setDeviceName("TABLET1");
        record.setTicket("ticket-1");
        record.setStatus(ActivationStatus.Success);
        records.saveActivation(record);
        records.activateDevice(none -> { }, none -> { }, response -> { });
        dispatch(new LoginRequest("alice", "alice123"));
        new KeyFileEncryptionStep(null).onStepChanged(NO_WIZARD, Direction.Forward);
        new DatabaseSchemaTask(null) { { initialiseOnce(); runInBackground(null); } };
        new AppStartupRegistrar() { { initialiseOnce(); } };
        return container;
    }

    public static <T> T get(Class<T> type) {
        return ServiceLocator.getDefault().getInstance(type);
    }

    /** Dispatches a request as the screens do and waits for its callback on the main thread. */
    @SuppressWarnings("unchecked")
    public static <T extends Response> T dispatch(Request request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        get(RequestDispatcher.class).dispatch(request, (response, r, error) -> result.set(error != null ? error : (response != null ? response : "null")));
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.get() instanceof Exception) throw (Exception) result.get();
        return result.get() instanceof Response ? (T) result.get() : null;
    }

    /** Runs what the main thread has queued, giving background work time to post. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
