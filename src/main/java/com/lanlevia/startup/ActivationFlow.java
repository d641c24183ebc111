/*
 * Runs the device-activation step of the startup wizard by moving fragments in the startup
 * activity's frame and reacting to events from those fragments. initialiseOnce binds the service
 * implementations that onStepChanged later resolves through ServiceLocator. onStepChanged
 * subscribes the event handlers, resends the activation code for any stored configuration, and
 * starts activation through ActivationManager with complete, cancel and response callbacks. Each
 * response, and each StartActivation, ActivationVerifyEndPointEvent or BearerActivationComplete
 * event, swaps the visible screen. onStepFinished drops the subscriptions through the eventBus
 * field, so it needs onStepChanged to have run first.
 */
package com.lanlevia.startup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.client.ActivationService;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.ActivationVerificationClient;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.AuthWebService;
import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.client.ClientContext;
import com.lanlevia.client.ClientStateStore;
import com.lanlevia.client.DeviceActivationClient;
import com.lanlevia.client.DeviceService;
import com.lanlevia.client.RemoteActivationService;
import com.lanlevia.client.SecondaryServiceContract;
import com.lanlevia.client.ServiceEndpoint;
import com.lanlevia.client.VerificationClient;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.SecuritySettings;
import com.lanlevia.common.SecuritySettingsImpl;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.KeyValueStore;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.PreferenceFileStore;
import com.lanlevia.core.device.AndroidFingerprintAuthenticator;
import com.lanlevia.core.device.AuthFlow;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.device.DeviceInfoProvider;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.device.KeyguardDeviceAuthenticator;
import com.lanlevia.core.device.ClientStateProvider;
import com.lanlevia.core.device.ValueStore;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.MainThreadDispatcher;
import com.lanlevia.core.logging.AnalyticsLogger;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.logging.HandledExceptionLogger;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.QueuedRequestProcessor;
import com.lanlevia.core.service.ReflectionHandlerResolver;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.RequestDispatcherAdapter;
import com.lanlevia.core.service.RequestProcessor;
import com.lanlevia.core.service.RequestProcessorBuilder;
import com.lanlevia.secure.BearerAuthStore;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.secure.DefaultCryptoManager;
import com.lanlevia.secure.FileKeyStore;
import com.lanlevia.secure.FileSecureStore;
import com.lanlevia.secure.PrefsSecureStore;
import com.lanlevia.secure.SecureStore;
import com.lanlevia.secure.SharedPrefsSecureStore;
import com.lanlevia.secure.SwitchingSecureStore;
import com.lanlevia.folio.service.FolioFileService;
import com.lanlevia.folio.service.IFolioFileService;
import com.lanlevia.shell.events.ActivationVerifyEndPointEvent;
import com.lanlevia.shell.events.BearerActivationComplete;
import com.lanlevia.shell.service.Configuration;
import com.lanlevia.shell.service.IUserInfoService;
import com.lanlevia.shell.service.PurgeUserFilesRequest;
import com.lanlevia.shell.service.RootDetected;
import com.lanlevia.shell.service.UserInfoService;
import com.lanlevia.shell.service.UserService;
import com.lanlevia.shell.ui.ActivationCheckScreenFragment;
import com.lanlevia.shell.ui.ActivationFragment;
import com.lanlevia.shell.ui.ActivationInformationFragment;
import com.lanlevia.shell.ui.ActivationUserDetailFragment;
import com.lanlevia.shell.ui.ConfigurationFragment;
import com.lanlevia.shell.ui.StartActivation;
import com.lanlevia.visits.service.GeoCoder;
import com.lanlevia.visits.service.IGeoCoder;
import com.urbanairship.UAirship;
import di.ServiceLocator;
import di.ServiceRegistry;
import dispatch.ConfigProvider;
import app.settings.IMd5Hasher;
import app.settings.Sha256Factory;
import app.settings.Sha256Hasher;
import app.crypto.Md5Hasher;
import app.crypto.Sha256DigestFactory;
import bearer.auth.AuthenticationProvider;
import bearer.auth.AuthenticationService;
import bearer.auth.BearerAuthentication;
import bearer.auth.BearerAuthenticator;
import authentication.AuthenticationManager;
import authentication.AuthenticationManagerImpl;
import authentication.AuthenticationMode;

import java.io.File;
import java.util.ArrayList;

public class ActivationFlow extends BaseStartupStep {

    /**
     * Set in onStepChanged; handleActivationResponse and onStepFinished also use it, so a null
     * here means the step was never entered.
     */
    private EventAggregator eventBus;
    private AuthenticationManager authManager;
    /**
     * The activation service resolved in onStepChanged; verifyEndpointHandler and
     * handleActivationResponse read and drive activation through it.
     */
    private IActivationService configStore;
    private RequestDispatcher requestProcessor;
    /**
     * Created on the first non-tampered response and then kept, so later responses put the same
     * instance back in the frame.
     */
    private ActivationInformationFragment informationFragment;
    /**
     * No code in this class assigns it, so every activateDevice call from verifyEndpointHandler
     * passes "-".
     */
    private String deviceIdentifier = "-";
    /**
     * Stored on each step entry; handleActivationResponse reopens configuration only when the
     * wizard arrived here moving Backward.
     */
    private Direction direction;
    private StartupActivity activity;

    public ActivationFlow(StartupActivity activity) {
        this.activity = activity;
    }

    /**
     * finishAffinity closes this activity and every activity below it in the same task. The
     * handler is subscribed only after a response finds the client tampered.
     */
    private MessageHandler<RootDetected> rootDetectedHandler = new MessageHandler<RootDetected>() {
        @Override
        public void perform(RootDetected rootDetected) {
            androidx.core.app.ActivityCompat.finishAffinity(activity);
        }
    };

    /**
     * Opens the configuration screen without starting verification.
     */
    private MessageHandler<StartActivation> startActivationHandler = new MessageHandler<StartActivation>() {
        @Override
        public void perform(StartActivation startActivation) {
            showConfiguration(false);
        }
    };

    /**
     * Handles a verified endpoint by sending the activation code, activating the device with the
     * endpoint's settings, recording the tenant, and then showing the next screen. For Bearer mode
     * the last step changes nothing, so the screen stays as it is until bearerCompleteHandler
     * runs.
     */
    private MessageHandler<ActivationVerifyEndPointEvent> verifyEndpointHandler = new MessageHandler<ActivationVerifyEndPointEvent>() {
        @Override
        public void perform(ActivationVerifyEndPointEvent endPoint) {

            configStore.sendActivationCode(endPoint.getServer(), endPoint.getInstance(), endPoint.isSecure());

            configStore.activateDevice(endPoint.getServer(),
                    endPoint.getInstance(),
                    endPoint.isSecure(),
                    deviceIdentifier,
                    endPoint.isNativeActivation(),
                    endPoint.getGenerateDeviceID(),
                    endPoint.getAuthenticationModeDetails()
            );

            logActivation(endPoint.getServer(), endPoint.getInstance(), endPoint.isSecure());
            showActivationFragment(endPoint.isNativeActivation(), endPoint.getAuthenticationModeDetails());
        }
    };

    /**
     * Shows the check screen for the ticket from the completed bearer activation. It uses the same
     * back-stack name as the pending branch in handleActivationResponse, so Back behaves the same
     * on both paths.
     */
    private MessageHandler<BearerActivationComplete> bearerCompleteHandler = new MessageHandler<BearerActivationComplete>() {
        @Override
        public void perform(BearerActivationComplete bearerActivationComplete) {
            activity.getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.startupActivityFragmentFrameLayout,
                            ActivationCheckScreenFragment.getInstance(bearerActivationComplete.getTicket()),
                            ActivationCheckScreenFragment.TAG)
                    .addToBackStack("ACTIVATION_INFORMATION_FRAGMENT")
                    .commit();
        }
    };

    /**
     * Collects the database file, both cache directories, the private "tm" directory and the
     * "KeyFile" file. It dispatches them as one PurgeUserFilesRequest, with null as the second
     * argument.
     */
    private void purgeUserFiles() {
        ArrayList<File> cacheFiles = new ArrayList<File>();

        cacheFiles.add(activity.getDatabasePath("lanlevia.db"));

        // cache
        cacheFiles.add(activity.getCacheDir());

        // Android returns null here when shared storage is unavailable, so the list can hold a
        // null entry.
        cacheFiles.add(activity.getExternalCacheDir());
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it does not exist, so
        // this path always names a directory.
        cacheFiles.add(activity.getDir("tm", 0));

        cacheFiles.add(new File(activity.getFilesDir(), "KeyFile"));

        PurgeUserFilesRequest request = new PurgeUserFilesRequest(cacheFiles);
        RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);

        dispatcher.dispatch(request, null);
    }

    /**
     * Builds a ServiceEndpoint from the three values and passes its services URL to the
     * EventTracker as the tenant name. The same server and instance therefore always yield the
     * same tenant.
     */
    private void logActivation(String server, String instance, final boolean isSecure) {
        ServiceEndpoint endpoint = new ServiceEndpoint(server, instance, isSecure);
        String tenantName = endpoint.getServicesUrl();

        ServiceLocator.getDefault().getInstance(EventTracker.class).setTenantName(tenantName);
    }

    /**
     * Bearer mode returns at once and leaves the current screen in place. Otherwise it looks up a
     * fragment by tag and reuses it, or creates one when none is found, so a screen the user
     * already filled in keeps its state.
     */
    private void showActivationFragment(boolean nativeActivation, AuthenticationSettings authSettings) {
        if (authSettings.getAuthenticationMode() == AuthenticationMode.Bearer)
            return;

        Fragment fragment;

        // Native activation gets the user-detail screen under its own TAG; every other case uses
        // the plain activation screen under "ACTIVATION_FRAGMENT".
        String tag = nativeActivation ? ActivationUserDetailFragment.TAG : "ACTIVATION_FRAGMENT";

        // The lookup result is cast to com.lanlevia.common.ui.Fragment, so anything registered
        // under these tags must be of that type.
        fragment = (com.lanlevia.common.ui.Fragment) activity.getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null) {
            fragment = nativeActivation ? new ActivationUserDetailFragment() : new ActivationFragment();
        }

        // The four animations cover enter, exit, pop-enter and pop-exit. The back-stack entry is
        // named after the fragment class, so Back undoes this replace.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.startupActivityFragmentFrameLayout, fragment,
                        tag).addToBackStack(fragment.getClass().getName()).commit();
    }


    /**
     * The tamper check runs before anything else. A tampered client gets no new screen, only the
     * RootDetected subscription. Otherwise the information screen is shown first, and the response
     * status then picks the pending path or the purge path.
     */
    private void handleActivationResponse(ActivationResponse activationResponse) {
        if (ClientStateProvider.isTampered(activity)) {
            // Only subscribes: the activity closes only when a RootDetected event is later
            // published, and onStepFinished removes this subscription again.
            eventBus.subscribeDefault(RootDetected.class, rootDetectedHandler);
        } else {
            if (informationFragment == null)
                informationFragment = new ActivationInformationFragment();

            // This replace is not added to the back stack, so it is the screen that remains once
            // the later entries are popped.
            activity.getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.startupActivityFragmentFrameLayout,
                            informationFragment,
                            "ACTIVATION_INFORMATION_FRAGMENT")
                    .commit();

            // Pending runs three transactions in order: information, configuration, then the check
            // screen on top. Back from the check screen pops to configuration, and Back again
            // returns to the information screen.
            if (activationResponse.getStatus() == ActivationStatus.Pending) {

                authManager.setUsername(activationResponse.getUsername());
                showConfiguration(false);

                activity.getSupportFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.startupActivityFragmentFrameLayout,
                                ActivationCheckScreenFragment.getInstance(activationResponse.getTicket()),
                                ActivationCheckScreenFragment.TAG)
                        .addToBackStack("ACTIVATION_INFORMATION_FRAGMENT")
                        .commit();
            } else {
                // Any status other than Pending purges the local user files. A Backward entry then
                // reopens configuration with auto-verify, unless the configuration reports
                // device-ID generation as NotSupported.
                purgeUserFiles();

                if (direction.equals(Direction.Backward)) {

                    Configuration config = configStore.getConfiguration();
                    if (config.getGenerateDeviceID() != AvailabilityState.NotSupported)
                        showConfiguration(true);

                }
            }
        }
    }

    /**
     * Reuses the configuration fragment found under its tag, or creates one, and sets its
     * AUTO_VERIFY_KEY argument before the replace. When autoVerify is true it also calls verify on
     * that same instance.
     */
    private void showConfiguration(boolean autoVerify) {

        ConfigurationFragment fragment = (ConfigurationFragment) activity
                .getSupportFragmentManager().findFragmentByTag(ConfigurationFragment.TAG);

        if (fragment == null) {
            fragment = new ConfigurationFragment();
        }

        Bundle b = new Bundle();
        b.putBoolean("AUTO_VERIFY_KEY", autoVerify);
        fragment.setArguments(b);

        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.startupActivityFragmentFrameLayout,
                        fragment, ConfigurationFragment.TAG)
                .addToBackStack(fragment.getClass().getName()).commit();

        // commit only schedules the transaction; running it here attaches the fragment before
        // verify() is called on it below.
        activity.getSupportFragmentManager().executePendingTransactions();

        if (autoVerify) {
            fragment.verify();
        }
    }

    /**
     * The order matters: the services are resolved and the handlers subscribed before
     * activateDevice starts, so events and responses that arrive during activation find their
     * handlers and a non-null configStore.
     */
    @Override
    public void onStepChanged(final FormWizard wizard, final Direction direction) {
        super.onStepChanged(wizard, direction);

        this.direction = direction;
        this.eventBus = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        this.authManager = ServiceLocator.getDefault().getInstance(AuthenticationManager.class);

        this.eventBus.subscribeDefault(StartActivation.class, startActivationHandler);
        this.eventBus.subscribeDefault(ActivationVerifyEndPointEvent.class, verifyEndpointHandler);
        this.eventBus.subscribeDefault(BearerActivationComplete.class, bearerCompleteHandler);

        // Runs when ActivationManager reports completion. It turns push on through the SDK only
        // once the SDK has taken off and push is still off, then advances the wizard.
        MessageHandler<Void> onComplete = new MessageHandler<Void>() {
            @Override
            public void perform(Void arg) {
                // Make sure push notifications are enabled once activation has completed
                if (UAirship.isFlying()) {
                    if (!UAirship.shared().getPushManager().isPushEnabled()) {
                        UAirship.shared().getPushManager().setPushEnabled(true);
                    }
                }

                wizard.next();
            }
        };

        // Cancelling activation cancels the whole wizard rather than going back one step.
        MessageHandler<Void> onCancel = new MessageHandler<Void>() {
            @Override
            public void perform(Void arg) {
                wizard.cancel();
            }
        };

        MessageHandler<ActivationResponse> onResponse = new MessageHandler<ActivationResponse>() {
            @Override
            public void perform(ActivationResponse arg) {
                handleActivationResponse(arg);
            }
        };

        this.configStore = ServiceLocator.getDefault().getInstance(IActivationService.class);
        Configuration config = configStore.getConfiguration();

        // A null configuration means nothing is stored yet, so only activateDevice runs. Otherwise
        // the stored server, instance and secure flag are reused, and the stored authentication
        // mode and client id are copied to the AuthenticationManager before activation starts.
        if (config != null) {
            configStore.sendActivationCode(config.getServer(), config.getInstance(), config.isSecure());
            logActivation(config.getServer(), config.getInstance(), config.isSecure());
            authManager.setAuthenticationMode(config.getAuthenticationModeDetails().getAuthenticationMode());
            authManager.setClientId(config.getAuthenticationModeDetails().getClientId());
        }

        this.requestProcessor = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        ActivationManager service = ServiceLocator.getDefault().getInstance(ActivationManager.class);
        // ActivationManager decides which of the three callbacks fires. A response leads to
        // handleActivationResponse, completion to wizard.next, and cancellation to wizard.cancel.
        service.activateDevice(onComplete, onCancel, onResponse);
    }

    /**
     * Unsubscribes all four handlers, including the RootDetected one, which is only subscribed on
     * a tampered response. This uses the eventBus set by onStepChanged.
     */
    @Override
    public void onStepFinished(FormWizard wizard) {
        super.onStepFinished(wizard);

        this.eventBus.unsubscribe(StartActivation.class, startActivationHandler);
        this.eventBus.unsubscribe(ActivationVerifyEndPointEvent.class, verifyEndpointHandler);
        this.eventBus.unsubscribe(RootDetected.class, rootDetectedHandler);
        this.eventBus.unsubscribe(BearerActivationComplete.class, bearerCompleteHandler);
    }

    /**
     * Binds the interfaces that onStepChanged and the handlers resolve through ServiceLocator,
     * among them EventAggregator, AuthenticationManager, IActivationService, ActivationManager,
     * RequestDispatcher and EventTracker.
     */
    @Override
    protected void initialiseOnce() {
        ServiceRegistry registry = ServiceLocator.getDefault().getInstance(ServiceRegistry.class);

        registry.registerSingleton(AuthenticationManager.class, AuthenticationManagerImpl.class);
        registry.registerSingleton(BearerAuthentication.class, BearerAuthenticator.class);
        registry.registerSingleton(ValueStore.class, BearerAuthStore.class);
        registry.registerSingleton(AuthenticationProvider.class, AuthenticationService.class);
        registry.registerSingleton(IUserInfoService.class, UserInfoService.class);
        registry.registerSingleton(DeviceActivationClient.class, DeviceService.class);
        registry.registerSingleton(AuthFlow.class, KeyguardDeviceAuthenticator.class);
        registry.registerSingleton(IUserService.class, UserService.class);
        registry.registerSingleton(SecuritySettings.class, SecuritySettingsImpl.class);
        registry.registerSingleton(EventAggregator.class, DefaultEventAggregator.class);
        registry.registerSingleton(EventTracker.class, AnalyticsLogger.class);
        registry.registerSingleton(BioAuthManager.class, AndroidFingerprintAuthenticator.class);
        registry.registerSingleton(IMd5Hasher.class, Md5Hasher.class);
        registry.registerTransient(Sha256Hasher.class, app.crypto.Sha256Digest.class);
        registry.registerTransient(Sha256Factory.class, Sha256DigestFactory.class);
        registry.registerTransient(SecondaryServiceContract.class, AuthWebService.class);
        registry.registerTransient(KeyValueStore.class, PreferenceFileStore.class);
        registry.registerSingleton(ClientContext.class, ClientStateStore.class);
        registry.registerTransient(HandlerResolver.class, ReflectionHandlerResolver.class);

        // Three named queues, "LOCAL", "SYNC" and "REMOTE", each added with 1 as the first
        // argument. The builder is handed to the registry before QueuedRequestProcessor is bound
        // to RequestProcessor.
        RequestProcessorBuilder builder = new RequestProcessorBuilder()
                .addQueue(1, "LOCAL")
                .addQueue(1, "SYNC")
                .addQueue(1, "REMOTE");

        registry.setRequestProcessorBuilder(builder);
        registry.registerSingleton(RequestProcessor.class, QueuedRequestProcessor.class);
        registry.registerTransient(RequestDispatcher.class, RequestDispatcherAdapter.class);
        registry.registerSingleton(ExternalApp.class, DeviceInfoProvider.class);
        registry.registerSingleton(FileSecureStore.class, FileKeyStore.class);
        registry.registerSingleton(PrefsSecureStore.class, SharedPrefsSecureStore.class);
        registry.registerSingleton(SecureStore.class, SwitchingSecureStore.class);
        registry.registerSingleton(CryptoManager.class, DefaultCryptoManager.class);
        registry.registerSingleton(VerificationClient.class, ActivationVerificationClient.class);
        registry.registerSingleton(ActivationManager.class, RemoteActivationService.class);
        registry.registerSingleton(IActivationService.class, ActivationService.class);
        registry.registerTransient(ConfigProvider.class, MainThreadDispatcher.class);
        registry.registerTransient(IGeoCoder.class, GeoCoder.class);
        registry.registerSingleton(IFolioFileService.class, FolioFileService.class);

        // Exceptions that QueuedRequestProcessor reports through LoggerFactory go to a
        // handled-exception logger named "QueuedAsyncRequestProcessor".
        LoggerFactory.registerLogger(QueuedRequestProcessor.class, new HandledExceptionLogger("QueuedAsyncRequestProcessor"));
    }

}
