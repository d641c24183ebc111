/*
 * Runs the sign-in step of startup and, in initialiseOnce, registers the shell's services and
 * image loaders in the service registry. onStepChanged clears the back stack and fetches the event
 * bus and biometric settings. On a tampered device it then only waits for a RootDetected event;
 * otherwise it subscribes the login, activation and purge listeners and shows the sign-in
 * fragment. A successful login finishes the step. A password reset deletes the secure store,
 * purges user files and prompts fingerprint enrolment with the new password before finishing.
 * Activation as a different user clears sign-in state, unregisters push and steps the chain back.
 */
package com.lanlevia.startup;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.ClientContext;
import com.lanlevia.client.LoginSessionManager;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.OfflineAuthenticationProvider;
import com.lanlevia.client.PrimaryServiceContract;
import com.lanlevia.client.PushRegistrationService;
import com.lanlevia.client.VerificationCallback;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.service.BulletinVisitState;
import com.lanlevia.common.service.PasswordExpiryState;
import com.lanlevia.common.service.RegistrationTokenStore;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.PasswordExpiryReminder;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.ScreenLock;
import com.lanlevia.common.ui.ScreenRotationHelper;
import com.lanlevia.core.configuration.DatabaseSettingStorage;
import com.lanlevia.core.configuration.SettingStorage;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.configuration.SynchronizedSettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IDatabaseBlobStore;
import com.lanlevia.core.data.SQLiteDatabase;
import com.lanlevia.core.data.sqlite.ISQLiteAdapter;
import com.lanlevia.core.data.sqlite.SQLCipherAdapter;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.device.ClientStateProvider;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.imaging.ImageDownloadService;
import com.lanlevia.core.imaging.SlotSizer;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.secure.CryptoStreamCipher;
import com.lanlevia.secure.SecureStore;
import com.lanlevia.secure.StreamCipher;
import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.FileStorage;
import com.lanlevia.shared.core.ISlotSizer;
import com.lanlevia.shared.core.ui.ISnippetImageLoader;
import com.lanlevia.shared.core.ui.ImageLoader;
import com.lanlevia.shared.core.ui.SecureImageLoader;
import com.lanlevia.shared.core.ui.SnippetImageLoader;
import com.lanlevia.shell.PurgeUnreadableData;
import com.lanlevia.shell.events.FingerprintHelperClosed;
import com.lanlevia.shell.events.FragmentLifecycleEvent;
import com.lanlevia.shell.service.AuthenticationStateStore;
import com.lanlevia.shell.service.HomeActionsStateStore;
import com.lanlevia.shell.service.LoginResult;
import com.lanlevia.shell.service.PurgeUserFilesRequest;
import com.lanlevia.shell.service.PurgeUserFilesResponse;
import com.lanlevia.shell.service.PushKeyStore;
import com.lanlevia.shell.service.RootDetected;
import com.lanlevia.shell.service.UnRegisterPushRequest;
import com.lanlevia.shell.service.UnRegisterPushResponse;
import com.lanlevia.shell.ui.ActivationAsDifferentUser;
import com.lanlevia.shell.ui.FingerprintAuthenticationCompatDialogFragment;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.syncrouter.ISyncSettings;
import com.lanlevia.syncrouter.SyncSettings;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.ui.viewmodels.IVisitDetailViewModelTracker;
import com.lanlevia.visits.ui.viewmodels.VisitDetailViewModelTracker;

import authentication.AuthenticationManager;
import dispatch.ConfigProvider;
import auth.FingerprintAuthenticatedEvent;
import images.DefaultImageRequest;
import imaging.ImageRequest;
import di.ServiceLocator;
import di.ServiceRegistry;
import app.settings.IMd5Hasher;

public class ActivityStartup extends BaseStartupStep {

    /**
     * stepChain, eventBus and fingerprintSettings stay null until onStepChanged assigns them; the
     * listeners below dereference them, so none of those listeners can run before that call.
     */
    private FormWizard stepChain;
    private StartupActivity activity;
    private EventAggregator eventBus;
    private BioAuthManager fingerprintSettings;
    /**
     * Subscribed only on a tampered device, in place of the whole sign-in flow.
     */
    private MessageHandler<RootDetected> rootDetectedListener = new MessageHandler<RootDetected>() {
        @Override
        public void perform(RootDetected message) {
            // finishAffinity finishes this activity and every activity below it in the current
            // task that shares its affinity.
            androidx.core.app.ActivityCompat.finishAffinity(activity);
        }
    };

    /**
     * Subscribed in onStepChanged and removed again by finishStartup.
     */
    private MessageHandler<LoginResult> loginResultListener = new MessageHandler<LoginResult>() {
        @Override
        public void perform(LoginResult result) {
            // OK ends the step. PwdReset publishes a purge with re-encryption not allowed, which
            // purgeDataListener handles by deleting the secure store and the user files. Any other
            // result is ignored, and the sign-in screen stays up.
            if (result == LoginResult.OK) {
                finishStartup();
            } else if (result == LoginResult.PwdReset) {
                eventBus.publish(PurgeUnreadableData.class, new PurgeUnreadableData(false));
            }
        }
    };

    /**
     * Removes its own subscription at the end, so a second ActivationAsDifferentUser event is not
     * handled until onStepChanged subscribes it again.
     */
    private MessageHandler<ActivationAsDifferentUser> activationListener = new MessageHandler<ActivationAsDifferentUser>() {
        @Override
        public void perform(ActivationAsDifferentUser message) {
            // Sign-in state is cleared first: the auth state is set to null, the signed-out flag
            // is turned off and biometric sign-in is disabled.
            ServiceLocator.getDefault().getInstance(AuthenticationManager.class).setAuthState(null);
            activity.setUserSignedOut(false);
            ServiceLocator.getDefault().getInstance(BioAuthManager.class).setAuthEnabled(false);
            ActivationManager client = ServiceLocator.getDefault().getInstance(ActivationManager.class);
            // unregisterPush reads client.getActivation(), so it is called before client.clear().
            unregisterPush(client);
            resetDataService();
            client.clear();
            // Moves the chain back one step instead of forward.
            stepChain.previous();
            eventBus.unsubscribe(ActivationAsDifferentUser.class, activationListener);
        }
    };

    private MessageHandler<PurgeUnreadableData> purgeDataListener = new MessageHandler<PurgeUnreadableData>() {
        @Override
        public void perform(PurgeUnreadableData message) {
            SecureStore store = ServiceLocator.getDefault().getInstance(SecureStore.class);

            // False, as sent on a password reset, deletes the secure store and purges user files,
            // after which purgeFilesCallback prompts for a fingerprint. True keeps the data and
            // prompts at once.
            if (!message.isReEncryptDbAllowed()) {
                store.delete();
                purgeUserFiles(activity, true, purgeFilesCallback);
            } else {
                // Subscribed before the prompt so that each later RESUMED event of the fragment
                // shows the prompt again.
                eventBus.subscribeDefault(FragmentLifecycleEvent.class, lifecycleListener);
                promptFingerprint();
            }
        }
    };

    /**
     * Subscribed by promptFingerprint only when the dialog can be shown.
     */
    private MessageHandler<FingerprintAuthenticatedEvent> fingerprintResultListener = new MessageHandler<FingerprintAuthenticatedEvent>() {
        @Override
        public void perform(FingerprintAuthenticatedEvent message) {
            // Drops all three fingerprint-flow subscriptions before finishing, so a later fragment
            // resume no longer re-prompts.
            eventBus.unsubscribe(FingerprintAuthenticatedEvent.class, fingerprintResultListener);
            eventBus.unsubscribe(FingerprintHelperClosed.class, fingerprintClosedListener);
            eventBus.unsubscribe(FragmentLifecycleEvent.class, lifecycleListener);

            // A cancelled dialog leaves biometric sign-in off and a completed one turns it on;
            // startup finishes in both cases.
            fingerprintSettings.setAuthEnabled(!message.isCancelled());
            finishStartup();
        }
    };

    /**
     * Handles the dialog closing without a result by turning biometric sign-in off.
     * lifecycleListener stays subscribed, so the next RESUMED event calls promptFingerprint again.
     */
    private MessageHandler<FingerprintHelperClosed> fingerprintClosedListener = new MessageHandler<FingerprintHelperClosed>() {
        @Override
        public void perform(FingerprintHelperClosed message) {
            fingerprintSettings.setAuthEnabled(false);
            eventBus.unsubscribe(FingerprintAuthenticatedEvent.class, fingerprintResultListener);
            // Here this is the handler itself, so the call removes its own subscription.
            eventBus.unsubscribe(FingerprintHelperClosed.class, this);
        }
    };

    /**
     * Re-prompts on every resume until fingerprintResultListener, a failed canShow check or a
     * DESTROYED event removes the subscription.
     */
    private MessageHandler<FragmentLifecycleEvent> lifecycleListener = new MessageHandler<FragmentLifecycleEvent>() {
        @Override
        public void perform(FragmentLifecycleEvent message) {
            switch (message.getState()) {
                case RESUMED:
                    promptFingerprint();
                    break;
                // DESTROYED removes the subscription; every other state is ignored.
                case DESTROYED:
                    eventBus.unsubscribe(FragmentLifecycleEvent.class, this);
                    break;
            }
        }
    };

    /**
     * Push unregistration is fire-and-forget: the response and any exception are not acted on.
     */
    private ResponseCallback<UnRegisterPushRequest, UnRegisterPushResponse> unregisterPushCallback = new ResponseCallback<UnRegisterPushRequest, UnRegisterPushResponse>() {
        @Override
        public void handleProcessAsyncCompleted(UnRegisterPushResponse response, UnRegisterPushRequest request, Exception ex) {
        }
    };

    /**
     * Runs after the purge whether or not ex is set, so a failed purge still leads to the
     * fingerprint prompt.
     */
    private ResponseCallback<PurgeUserFilesRequest, PurgeUserFilesResponse> purgeFilesCallback = new ResponseCallback<PurgeUserFilesRequest, PurgeUserFilesResponse>() {
        @Override
        public void handleProcessAsyncCompleted(PurgeUserFilesResponse response, PurgeUserFilesRequest request, Exception ex) {
            resetDataService();
            eventBus.subscribeDefault(FragmentLifecycleEvent.class, lifecycleListener);
            promptFingerprint();
        }
    };

    public ActivityStartup(StartupActivity activity) {
        this.activity = activity;
    }

    /**
     * Reached from LoginResult.OK, from fingerprintResultListener, and from promptFingerprint when
     * the dialog cannot be shown.
     */
    private void finishStartup() {
        BaseApplication application = (BaseApplication) this.activity.getApplication();
        // Shell event listeners are subscribed on the application before the chain advances.
        application.subscribeShellEventListeners();
        stepChain.next();
        // The login and purge listeners are removed after next(), so later LoginResult or
        // PurgeUnreadableData events no longer reach this step.
        this.eventBus.unsubscribe(LoginResult.class, loginResultListener);
        this.eventBus.unsubscribe(PurgeUnreadableData.class, purgeDataListener);
    }

    /**
     * Needs ISlotSizer, FileStorage and Downloader to be registered first, so it runs at the end
     * of initialiseOnce; the snippet loader takes no slot sizer.
     */
    private void registerImageLoaders(ServiceRegistry registry) {
        ISlotSizer slotSizer = registry.getInstance(ISlotSizer.class);
        FileStorage fileStorage = registry.getInstance(FileStorage.class);
        IMd5Hasher settingsProvider = registry.getInstance(IMd5Hasher.class);
        Downloader downloader = registry.getInstance(Downloader.class);
        ConfigProvider configProvider = registry.getInstance(ConfigProvider.class);

        // ImageLoader and SecureImageLoader are built from the same five dependency instances
        // fetched above.
        ImageLoader imageLoader = new ImageLoader(slotSizer, settingsProvider, fileStorage, downloader, configProvider);
        registry.registerInstance(ImageLoader.class, imageLoader);

        SecureImageLoader secureImageLoader = new SecureImageLoader(slotSizer, settingsProvider, fileStorage, downloader, configProvider);
        registry.registerInstance(SecureImageLoader.class, secureImageLoader);

        registry.registerInstance(ISnippetImageLoader.class, new SnippetImageLoader(settingsProvider, fileStorage, downloader, configProvider));
    }

    /**
     * Shared by the activation and purge paths; the BulletinVisitState it resets is mapped to
     * HomeActionsStateStore in initialiseOnce.
     */
    private void resetDataService() {
        BulletinVisitState dataStateService = ServiceLocator.getDefault().getInstance(BulletinVisitState.class);
        dataStateService.reset();
    }

    /**
     * Turns biometric sign-in on before checking whether the dialog can be shown. If it can, the
     * result and close listeners are subscribed and the dialog is shown. If not, biometric sign-in
     * is turned off again, the lifecycle subscription is dropped and startup finishes.
     */
    private void promptFingerprint() {
        this.fingerprintSettings.setAuthEnabled(true);

        if (FingerprintAuthenticationCompatDialogFragment.canShow(true)) {
            this.eventBus.subscribeDefault(FingerprintAuthenticatedEvent.class, fingerprintResultListener);
            this.eventBus.subscribeDefault(FingerprintHelperClosed.class, fingerprintClosedListener);

            // getUser() and getCredentials() are chained without null checks, so a missing user
            // throws NullPointerException while the arguments are being built.
            IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);

            Bundle args = new Bundle();
            args.putBoolean("ENCRYPTING", true);
            args.putString("PASS_KEY", userService.getUser().getCredentials().getPassword());
            args.putString("TITLE_KEY", this.activity.getString(R.string.fingerprint_authentication_change_password_title));

            FingerprintAuthenticationCompatDialogFragment.showDialog(activity.getSupportFragmentManager(), args);
        } else {
            this.fingerprintSettings.setAuthEnabled(false);
            this.eventBus.unsubscribe(FragmentLifecycleEvent.class, lifecycleListener);
            finishStartup();
        }
    }

    private void unregisterPush(ActivationManager client) {
        ActivationResponse response = client.getActivation();
        // A null response, a status of Missing, or a null or empty username sends nothing. Only an
        // activation with a non-empty username dispatches UnRegisterPushRequest for that name.
        if (response != null && response.getStatus() != ActivationStatus.Missing && response.getUsername() != null && response.getUsername().length() > 0) {
            RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
            dispatcher.dispatch(new UnRegisterPushRequest(response.getUsername()), unregisterPushCallback);
        }
    }

    @Override
    public void onStepChanged(FormWizard chain, Direction direction) {
        super.onStepChanged(chain, direction);
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry on the back
        // stack.
        this.activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.stepChain = chain;
        // Both services are looked up again each time the step is entered, not in the constructor.
        this.eventBus = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        this.fingerprintSettings = ServiceLocator.getDefault().getInstance(BioAuthManager.class);

        // On a tampered device no sign-in screen is shown, and RootDetected is the only event
        // listened for.
        if (ClientStateProvider.isTampered(this.activity)) {
            this.eventBus.subscribeDefault(RootDetected.class, this.rootDetectedListener);
        } else {
            this.eventBus.subscribeDefault(LoginResult.class, this.loginResultListener);
            this.eventBus.subscribeDefault(ActivationAsDifferentUser.class, this.activationListener);
            this.eventBus.subscribeDefault(PurgeUnreadableData.class, this.purgeDataListener);
            FragmentManager manager = this.activity.getSupportFragmentManager();
            // Reuses a SignInFragment already attached under its tag instead of creating a second
            // one.
            SignInFragment fragment = (SignInFragment) manager.findFragmentByTag(SignInFragment.TAG);

            if (fragment == null) {
                fragment = SignInFragment.getInstance(true, this.activity.isUserSignedOut());
            }

            // The fragment is added under SignInFragment.TAG, so the lookup above finds it the
            // next time the step is entered.
            this.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.startupActivityFragmentFrameLayout, fragment, SignInFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void initialiseOnce() {

        // Downloader, FileStorage and ISlotSizer are registered below before registerImageLoaders
        // reads them.
        ServiceRegistry serviceRegistry = ServiceLocator.getDefault().getInstance(ServiceRegistry.class);

        serviceRegistry.registerSingleton(AuthenticationSession.class, LoginSessionManager.class);
        serviceRegistry.register(PrimaryServiceContract.class, OfflineAuthenticationProvider.class);
        serviceRegistry.register(VerificationCallback.class, PushRegistrationService.class);
        serviceRegistry.register(RegistrationTokenStore.class, PushKeyStore.class);
        // resetDataService fetches this mapping and calls reset on it.
        serviceRegistry.register(BulletinVisitState.class, HomeActionsStateStore.class);
        serviceRegistry.register(ImageRequest.class, DefaultImageRequest.class);
        serviceRegistry.registerSingleton(ISlotSizer.class, SlotSizer.class);
        serviceRegistry.registerSingleton(StreamCipher.class, CryptoStreamCipher.class);
        serviceRegistry.registerSingleton(FileStorage.class, com.lanlevia.core.device.FileStorage.class);
        // The database and the settings kept in it. Both wrappers share the one connection; it
        // opens on first use, after the key file step has made the key.
        serviceRegistry.registerSingleton(ISQLiteAdapter.class, SQLCipherAdapter.class);
        serviceRegistry.registerSingleton(IDatabase.class, SQLiteDatabase.class);
        serviceRegistry.registerSingleton(IDatabaseBlobStore.class, SQLiteDatabase.class);
        serviceRegistry.registerSingleton(SettingStorage.class, DatabaseSettingStorage.class);
        serviceRegistry.registerSingleton(SettingStore.class, SynchronizedSettingStore.class);

        // Built by hand from the registry's ClientContext, AuthenticationManager and
        // EventAggregator, then registered as the Downloader instance.
        ImageDownloadService imageDownloadService = new ImageDownloadService(serviceRegistry.getInstance(ClientContext.class), null, true, serviceRegistry.getInstance(AuthenticationManager.class), serviceRegistry.getInstance(EventAggregator.class));
        serviceRegistry.registerInstance(Downloader.class, imageDownloadService);
        serviceRegistry.registerSingleton(ScreenLock.class, ScreenLock.class);
        serviceRegistry.registerSingleton(PasswordExpiryState.class, AuthenticationStateStore.class);
        serviceRegistry.registerSingleton(PasswordExpiryReminder.class, PasswordExpiryReminder.class);
        serviceRegistry.registerSingleton(ForegroundActivityTracker.class, ForegroundActivityTracker.class);
        serviceRegistry.register(ScreenRotationHelper.class, ScreenRotationHelper.class);
        serviceRegistry.registerSingleton(PermissionHandler.class, PermissionHandler.class);
        // Services of the common part that its handlers and screens are built with.
        serviceRegistry.registerSingleton(com.lanlevia.common.messages.ICommonTranslator.class, com.lanlevia.common.messages.CommonTranslator.class);
        serviceRegistry.registerSingleton(com.lanlevia.common.MessageSender.class, com.lanlevia.client.MessageQueueClient.class);
        serviceRegistry.registerSingleton(com.lanlevia.common.service.ListItemLookup.class, com.lanlevia.common.service.ListItemPropertyRepository.class);
        serviceRegistry.registerSingleton(com.lanlevia.core.device.LocationProvider.class, com.lanlevia.core.device.LocationProviderImpl.class);
        serviceRegistry.registerSingleton(com.lanlevia.core.device.PhoneDialer.class, com.lanlevia.core.device.PhoneDialerImpl.class);
        serviceRegistry.registerSingleton(com.lanlevia.client.AddressLookupService.class, com.lanlevia.client.AddressLookupClient.class);
        serviceRegistry.registerSingleton(DiaryDateManager.class, DiaryDateManager.class);
        serviceRegistry.registerSingleton(IVisitDetailViewModelTracker.class, VisitDetailViewModelTracker.class);

        serviceRegistry.registerSingleton(ISyncSettings.class, SyncSettings.class);

        registerImageLoaders(serviceRegistry);
    }
}
