/*
 * Backs the sign-in and unlock screen: it holds bindable fields and one-shot events for the view,
 * and it drives one of two login paths, chosen at construction from the authentication manager's
 * mode. Basic mode sends a username and password LoginRequest through the dispatcher. Any other
 * mode runs bearer sign-in, or device authentication when not in sign-in mode, and falls back to
 * an offline check on a network failure. Every dispatched request reports to the shared
 * loginResponseLoaded listener, which turns the server result into a forced password change, a
 * fingerprint re-authentication, a published LoginResult or the loginResult event. The view reads
 * flags such as biometric wrong attempts and logoutOnAuthFailure back between calls.
 */
package com.lanlevia.shell.ui.viewmodels;

import android.app.Application;
import android.content.ActivityNotFoundException;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;

import androidx.annotation.NonNull;

import bearer.auth.AuthCallback;
import bearer.auth.AuthWrapperException;
import bearer.auth.AuthenticationProvider;
import bearer.auth.BearerAuthentication;
import bearer.auth.CancelledException;

import network.NetworkException;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.client.ActivationFailureException;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.SecuritySettings;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncState;
import com.lanlevia.common.service.sync.SyncStatus;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.NetworkErrors;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.device.AuthFlow;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.device.ResultCallback;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shell.SyncHelper;
import com.lanlevia.shell.service.LoginRequest;
import com.lanlevia.shell.service.LoginResponse;
import com.lanlevia.shell.service.LoginResult;
import com.lanlevia.shell.ui.FingerprintAuthenticationCompatDialogFragment;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

public class SignInViewModel extends AndroidViewModel {
    private final AuthenticationManager authenticationManager;
    private final BearerAuthentication bearerAuthenticationService;
    private final RequestDispatcher requestDispatcher;
    private final IUserService userService;
    private final ExternalApp deviceInfo;
    private final EventAggregator eventAggregator;
    private final AuthFlow deviceAuthenticationManager;
    private final SecuritySettings permissionManager;
    private final AuthenticationProvider bearerOfflineLineAuthenticationService;
    private ObservableField<String> username;
    private ObservableField<String> password;
    private ObservableBoolean signInMode;
    private ObservableBoolean isBiometricUp;
    private ObservableBoolean actionLoading;
    private ObservableBoolean forgetPasswordVisible;
    private SingleLiveEvent<Void> forcePasswordChange;
    private SingleLiveEvent<Void> reAuthenticationFingerprint;
    private SingleLiveEvent<String> bearerAuthenticationFailed;


    private SingleLiveEvent<LoginResult> loginResult;
    private ObservableBoolean actionLock;
    private ObservableBoolean isBasicAuthentication;
    /**
     * Set when a bearer sign-in starts and never cleared by this class.
     */
    private boolean bearerAuthAsked = false;
    private boolean biometricAsked;
    private boolean biometricDone = false;
    /**
     * Counts IncorrectPwd results; a later OK reached from the biometric path while this is above
     * zero triggers fingerprint re-authentication instead of completing login.
     */
    private int biometricWrongAttempts = 0;
    private boolean fromBiometric = false;
    /**
     * Set only when bearer sign-in fails with an activation failure; cleared whenever a bearer
     * sign-in starts or endSession runs.
     */
    private boolean logoutOnAuthFailure = false;

    public SignInViewModel(@NonNull Application application,
                           AuthenticationManager authenticationManager,
                           BearerAuthentication bearerAuthenticationService,
                           RequestDispatcher requestDispatcher,
                           IUserService userService,
                           ExternalApp deviceInfo,
                           EventAggregator eventAggregator,
                           AuthFlow deviceAuthenticationManager,
                           SecuritySettings permissionManager,
                           AuthenticationProvider bearerOfflineLineAuthenticationService) {
        super(application);
        this.authenticationManager = authenticationManager;
        this.bearerAuthenticationService = bearerAuthenticationService;
        this.requestDispatcher = requestDispatcher;
        this.userService = userService;
        this.deviceInfo = deviceInfo;
        this.eventAggregator = eventAggregator;
        this.deviceAuthenticationManager = deviceAuthenticationManager;
        this.permissionManager = permissionManager;
        this.bearerOfflineLineAuthenticationService = bearerOfflineLineAuthenticationService;
        username = new ObservableField<>();
        password = new ObservableField<>();
        signInMode = new ObservableBoolean();
        isBiometricUp = new ObservableBoolean();
        actionLoading = new ObservableBoolean();
        forgetPasswordVisible = new ObservableBoolean();
        forcePasswordChange = new SingleLiveEvent<>();
        reAuthenticationFingerprint = new SingleLiveEvent<>();
        bearerAuthenticationFailed = new SingleLiveEvent<>();
        loginResult = new SingleLiveEvent<>();
        actionLock = new ObservableBoolean();
        isBasicAuthentication = new ObservableBoolean();
        // The username comes from the activated user found through the service locator, and it is
        // copied into the authentication manager before the mode is read.
        setUsername((ServiceLocator.getDefault().getInstance(IUserService.class)).getActivatedUsername());
        authenticationManager.setUsername(this.username.get());
        // The mode is read once here, so login() keeps the same branch for the life of this view
        // model.
        setIsAuthenticationMode(authenticationManager.getAuthenticationMode());
        getPasswordResetStatus();
    }

    private void getPasswordResetStatus() {
        // The forgot-password link is visible only when the security settings enable external
        // notifications.
        setForgetPasswordVisible(permissionManager.isExternalNotificationsEnabled());
    }

    /**
     * Fallback for a bearer sign-in that fails with a NetworkException. The offline provider is
     * asked synchronously; on OK a device-authentication callback is installed whose success
     * publishes LoginResult.OK, otherwise loading stops and the connection error message is shown.
     */
    private void handleOfflineAuthentication() {
        setActionLoading(true);
        if (bearerOfflineLineAuthenticationService.authenticate().getAuthenticationResult() == AuthenticationResult.OK) {
            deviceAuthenticationManager.setCallback(new ResultCallback() {
                @Override
                public void onFailed() {
                    setActionLoading(false);
                }

                @Override
                public void onSuccess() {
                    eventAggregator.publish(LoginResult.class, LoginResult.OK);
                }
            });
        } else {
            setActionLoading(false);
            bearerAuthenticationFailed.setValue(SettingsHolder.getSettings().getString(R.string.bearer_authentication_connection_error_message));
        }
    }

    private void setIsAuthenticationMode(AuthenticationMode authenticationMode) {
        isBasicAuthentication.set(authenticationMode == AuthenticationMode.Basic);
    }

    public void endSession() {
        // The flag is cleared before signing out so it does not carry into the next session; the
        // outcome of the sign-out is not acted on.
        logoutOnAuthFailure = false;
        bearerAuthenticationService.signOut(new AuthCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(Exception ex) {

            }
        });
    }

    public ObservableBoolean getActionLoading() {
        return actionLoading;
    }

    public ObservableBoolean getActionLock() {
        return actionLock;
    }

    public SingleLiveEvent<String> getBearerAuthenticationFailed() {
        return bearerAuthenticationFailed;
    }

    public int getBiometricWrongAttempts() {
        return biometricWrongAttempts;
    }

    public SingleLiveEvent<Void> getForcePasswordChange() {
        return forcePasswordChange;
    }

    public ObservableBoolean getForgetPasswordVisible() {
        return forgetPasswordVisible;
    }

    public LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public boolean getLogoutOnAuthFailure() {
        return logoutOnAuthFailure;
    }

    public ObservableField<String> getPassword() {
        return password;
    }

    public SingleLiveEvent<Void> getReAuthenticationFingerprint() {
        return reAuthenticationFingerprint;
    }

    public ObservableField<String> getUsername() {
        return username;
    }

    public void incrementBiometricWrongAttempts() {
        biometricWrongAttempts++;
    }

    public ObservableBoolean isBasicAuthentication() {
        return isBasicAuthentication;
    }

    public boolean isBearerAuthAsked() {
        return bearerAuthAsked;
    }

    public boolean isBiometricAsked() {
        return biometricAsked;
    }

    public boolean isBiometricDone() {
        return biometricDone;
    }

    public ObservableBoolean isBiometricUp() {
        return isBiometricUp;
    }

    public boolean isFromBiometric() {
        return fromBiometric;
    }

    public boolean isLoggedInOK(LoginResult loginResult) {
        // PwdReset counts as a successful login as well as OK.
        return loginResult == LoginResult.OK || loginResult == LoginResult.PwdReset;
    }

    public ObservableBoolean isSignInMode() {
        return signInMode;
    }

    public void login() {
        // Basic mode sends the typed credentials; any other mode goes through bearer
        // authentication and sends no password.
        if (isBasicAuthentication().get()) {
            LoginRequest loginRequest = new LoginRequest(getUsername().get(), getPassword().get());
            sendRequest(loginRequest, loginResponseLoaded);
        } else {
            startBearerAuthentication();
        }
    }

    private LoadCompleteListener<LoginRequest, LoginResponse> loginResponseLoaded = new LoadCompleteListener<LoginRequest, LoginResponse>() {
        @Override
        public void loadComplete(RequestResult<LoginRequest, LoginResponse> loginRequestLoginResponseRequestResult) {
            // A request error is treated as IncorrectPwd, so a failed request in basic mode also
            // counts as a wrong attempt and clears the password below.
            final LoginResult result = loginRequestLoginResponseRequestResult.getError() == null ? loginRequestLoginResponseRequestResult.getResponse().getResult() : LoginResult.IncorrectPwd;

            // A forced password change stops here without publishing anything: the view is told
            // only outside sign-in mode, but loading is cleared in both cases.
            if (result == LoginResult.ForceChangePwd) {
                if (!isSignInMode().get()) {
                    forcePasswordChange.setValue(null);
                }
                setActionLoading(false);
                return;
            }

            if (result == LoginResult.IncorrectPwd) {
                incrementBiometricWrongAttempts();
            }

            // Example: after one wrong password (attempts = 1), an OK reached from the biometric
            // path asks for fingerprint again instead of finishing; with attempts = 0 it goes on
            // to publish.
            boolean reAuthFromBiometricCondition = result == LoginResult.OK && isFromBiometric() && getBiometricWrongAttempts() > 0;
            // A PwdReset outside sign-in mode also goes to fingerprint, but only when the
            // fingerprint dialog can be shown.
            boolean authFromStandardFingerprintCondition = result == LoginResult.PwdReset && !isSignInMode().get() && FingerprintAuthenticationCompatDialogFragment.canShow(true);

            if (reAuthFromBiometricCondition || authFromStandardFingerprintCondition) {
                // A sync left in the Error state is restarted before handing over to fingerprint,
                // and loading stays on.
                if (SyncStatus.getState() == SyncState.Error) {
                    SyncHelper.startSync();
                }
                reAuthenticationFingerprint.setValue(null);
                return;
            }

            // Every result that reaches this point is published, whether it succeeded or not.
            eventAggregator.publish(LoginResult.class, result);
            // Success outside sign-in mode also sets loginResult and leaves loading on; success in
            // sign-in mode relies on the published event alone.
            if (isLoggedInOK(result) && !isSignInMode().get()) {

                if (SyncStatus.getState() == SyncState.Error) {
                    SyncHelper.startSync();
                }
                loginResult.setValue(result);
                return;
            }

            // On failure the view gets the result, and the password and biometric state are
            // cleared so the next attempt starts empty.
            if (!isLoggedInOK(result)) {
                loginResult.setValue(result);
                setPassword(null);
                setIsBiometricUp(false);
                setActionLoading(false);
            }

        }
    };

    public void setActionLoading(boolean actionLoading) {
        this.actionLoading.set(actionLoading);
    }

    public void setActionLock(boolean actionLock) {
        this.actionLock.set(actionLock);
    }

    public void setBiometricAsked(boolean biometricAsked) {
        this.biometricAsked = biometricAsked;
    }

    public void setBiometricDone(boolean biometricDone) {
        this.biometricDone = biometricDone;
    }

    public void setForgetPasswordVisible(boolean forgetPasswordVisible) {
        this.forgetPasswordVisible.set(forgetPasswordVisible);
    }

    public void setFromBiometric(boolean fromBiometric) {
        this.fromBiometric = fromBiometric;
    }

    public void setIsBiometricUp(boolean isBiometricUp) {
        this.isBiometricUp.set(isBiometricUp);
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    public void setSignInMode(boolean signInMode) {
        this.signInMode.set(signInMode);
    }

    public void setUsername(String username) {
        this.username.set(username);
    }

    public void startBearerAuthentication() {
        // The device itself must already be authenticated; outside sign-in mode the call hands
        // over to device authentication instead of contacting the bearer service.
        if (!deviceAuthenticationManager.isAuthenticated()) {
            setActionLoading(false);
            bearerAuthenticationFailed.setValue(SettingsHolder.getSettings().getString(R.string.bearer_device_security_error_message));
            return;
        }
        if (!isSignInMode().get()) {
            startDeviceAuthentication();
            return;
        }

        setActionLoading(true);
        bearerAuthAsked = true;
        logoutOnAuthFailure = false;
        // On success an empty LoginRequest is dispatched, so the server result goes through the
        // same listener as a basic login.
        bearerAuthenticationService.signIn(new AuthCallback() {
            @Override
            public void onSuccess() {
                LoginRequest loginRequest = new LoginRequest();
                sendRequest(loginRequest, loginResponseLoaded);
            }

            @Override
            public void onFail(Exception ex) {
                setActionLoading(false);
                // A cancelled sign-in only clears loading and shows no error.
                if (ex instanceof CancelledException) {
                    return;
                }
                // Choice of message: an activation failure wins outright. For wrapped errors, a
                // NetworkException switches to offline authentication; otherwise the no-browser
                // check runs after the network-cause check and overrides it when both match.
                int defaultErrorMessage = R.string.bearer_signin_error_message;
                if (ex instanceof ActivationFailureException) {
                    defaultErrorMessage = R.string.bearer_authentication_invalid_user;
                    logoutOnAuthFailure = true;
                } else if (ex instanceof AuthWrapperException) {
                    AuthWrapperException exception = ((AuthWrapperException) ex);
                    if (exception.getException() instanceof NetworkException) {
                        handleOfflineAuthentication();
                        return;
                    }
                    if (NetworkErrors.isNetworkError(exception.getException().getCause())) {
                        defaultErrorMessage = R.string.bearer_authentication_connection_error_message;
                    }
                    if (exception.getException() instanceof ActivityNotFoundException) {
                        defaultErrorMessage = R.string.bearer_authentication_no_browser_error_message;
                    }
                }
                bearerAuthenticationFailed.setValue(SettingsHolder.getSettings().getString(defaultErrorMessage));
            }
        });
    }

    /**
     * Locks actions and waits on the device-authentication callback. Success sets loginResult to
     * OK directly without publishing through the event aggregator; failure only clears loading.
     */
    public void startDeviceAuthentication() {
        setActionLock(true);
        deviceAuthenticationManager.setCallback(new ResultCallback() {
            @Override
            public void onFailed() {
                setActionLoading(false);
            }

            @Override
            public void onSuccess() {
                loginResult.setValue(LoginResult.OK);
            }
        });
    }
}
