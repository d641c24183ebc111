/*
 * Authenticates a user and applies what the server returns. In Bearer mode the device service
 * authenticates. Otherwise the primary provider checks the username and password. An accepted
 * result may store Basic credentials and the server version. OK and PwdReset also set the lock
 * timeout, the password expiry date and the sync limits. An expired or force-changed password
 * publishes events that lead to a password-change screen. getAuthentication repeats the flow with
 * the stored credentials and marks it cached, so stored state is not rewritten.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.ui.PasswordExpiryReminder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.service.ChangePasswordResponse;
import com.lanlevia.shell.service.ChangePasswordResult;
import com.lanlevia.shell.ui.ShouldShowPasswordChange;
import com.lanlevia.shell.ui.ShowPasswordChange;
import com.lanlevia.syncrouter.ISyncSettings;

import java.util.Date;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import di.ServiceLocator;

public class LoginSessionManager implements AuthenticationSession {

    public static final String IS_FORCED = "IS_FORCED";
    /**
     * This is the lock timeout's starting value, kept until an OK or PwdReset authentication
     * replaces it.
     */
    public static final int DEVICE_LOCK_DISABLED = -1;
    private final PrimaryServiceContract provider;
    private final AuthenticationManager authenticationManager;
    private final EventAggregator eventAggregator;
    private final DeviceService deviceService;
    private Date passwordExpiryDate;
    private final ISyncSettings ISyncSettings;
    private int lockDeviceTimeout = DEVICE_LOCK_DISABLED;
    private final ClientContext mobileServer;

    public LoginSessionManager(PrimaryServiceContract provider,
                               ISyncSettings ISyncSettings, AuthenticationManager authenticationManager,
                               EventAggregator eventAggregator,
                               ClientContext mobileServer,
                               DeviceService deviceService) {
        // Every dependency is required. A null argument throws IllegalArgumentException named
        // after the parameter.
        if (provider == null)
            throw new IllegalArgumentException("provider");
        if (ISyncSettings == null)
            throw new IllegalArgumentException("syncSettings");
        if (authenticationManager == null)
            throw new IllegalArgumentException("authenticationManager");
        if (eventAggregator == null)
            throw new IllegalArgumentException("eventAggregator");
        if (mobileServer == null)
            throw new IllegalArgumentException("mobileServer");
        if (deviceService == null)
            throw new IllegalArgumentException("deviceService");

        this.provider = provider;
        this.ISyncSettings = ISyncSettings;
        this.authenticationManager = authenticationManager;
        this.eventAggregator = eventAggregator;
        this.mobileServer = mobileServer;
        this.deviceService = deviceService;
    }

    @Override
    public AuthenticationResponse authenticate(String username, String password) {
         return processAuthentication(username, password, false);
    }

    /**
     * isCached is true when the stored credentials are being replayed, so credentials and the
     * server version are not written again.
     */
    private AuthenticationResponse processAuthentication(String username, String password, boolean isCached) {

        AuthenticationResponse response;
        // In Bearer mode the username and password are ignored.
        if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Bearer) {
            response = deviceService.authenticateDevice();
        } else {
            response = provider.authenticate(username, password);
        }

        AuthenticationResult result = response.getAuthenticationResult();

        // Every result except Failed and Unavailable counts as accepted. For example, ExpiredPwd
        // still stores credentials before the password-change events are published.
        if (result != AuthenticationResult.Failed && result != AuthenticationResult.Unavailable) {
            if (!isCached) {
                // Credentials are stored only in Basic mode.
                if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic) {
                    authenticationManager.setCredentials(new Credentials(
                            username, password));
                }
                mobileServer.setServerVersion(response.serverVersion);
            }
        }

        if (result == AuthenticationResult.ExpiredPwd
                || result == AuthenticationResult.PwdForceChanged) {
            // The flag starts true and is read again after publishing. If it is false by then,
            // ShowPasswordChange is not published.
            ShouldShowPasswordChange shouldShowPasswordChange = new ShouldShowPasswordChange();
            shouldShowPasswordChange.setIsPublishAllowed(true);
            eventAggregator.publish(ShouldShowPasswordChange.class,
                    shouldShowPasswordChange);
            if (shouldShowPasswordChange.isPublishAllowed()) {
                eventAggregator.publish(ShowPasswordChange.class,
                        new ShowPasswordChange());
            }
        } else {
            // Only OK and PwdReset update the lock timeout, expiry date and sync settings. Every
            // other result, Failed included, still reaches the reminder below.
            if (result == AuthenticationResult.OK ||
                    result == AuthenticationResult.PwdReset) {
                // The response's lock timeout is stored through setAttemptCount, and
                // getAttemptCount reads it back.
                this.setAttemptCount(response.getLockDeviceTimeout());
                setPasswordExpiryDate(response.getPasswordExpiryDate());
                applySyncSettings(response);
            }

            // The reminder is fetched from ServiceLocator on every call. It is shown for every
            // result except ExpiredPwd and PwdForceChanged.
            com.lanlevia.common.ui.PasswordExpiryReminder passwordExpiryReminder = ServiceLocator.getDefault().getInstance(PasswordExpiryReminder.class);
            passwordExpiryReminder.showPasswordExpiryReminder();
        }

        return response;
    }

    private void setPasswordExpiryDate(Date passwordExpiryDate) {
        this.passwordExpiryDate = passwordExpiryDate;
    }

    private void applySyncSettings(AuthenticationResponse response) {
        // When the server omits a value, the defaults are 8196 for chunk size, 204800 for payload
        // size and 50 for transactions.
        int chunkSize = response.getSyncBlobChunkSize() == null ? 8196 : response
                .getSyncBlobChunkSize().intValue();
        int packetSize = response.getSyncPayloadMaxSize() == null ? 204800
                : response.getSyncPayloadMaxSize().intValue();
        int maxEvents = response.getSyncPayloadMaxTransactions() == null ? 50
                : response.getSyncPayloadMaxTransactions().intValue();
        ISyncSettings.configure(chunkSize, packetSize, maxEvents);
    }

    @Override
    public Date getExpiresAt() {
        return passwordExpiryDate;
    }

    @Override
    public void setCredentials(Credentials credentials) {
        authenticationManager.setCredentials(credentials);
    }

    /**
     * Changes user password for the logged in user.
     */
    @Override
    public ChangePasswordResponse changePassword(String username, String oldPassword, String newPassword) {
        ChangePasswordResponse response = provider.changePassword(username, oldPassword, newPassword);

        if (response.getResult() == ChangePasswordResult.Ok) {
            authenticationManager.setCredentials(new Credentials(username, oldPassword));
        }
        return response;
    }

    @Override
    public AuthenticationResponse getAuthentication() {
        AuthenticationResponse response;
        // Basic mode without stored credentials throws. Other modes continue even with no
        // credentials.
        if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic && authenticationManager.getCredentials() == null) {
            throw new NotAuthenticatedException(
                    "You must have authenticated at least once");
        }
        if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic) {
            response = processAuthentication(authenticationManager.getCredentials().getUsername(), authenticationManager.getCredentials().getPassword(), true);
        } else {
            // Non-Basic modes pass the stored username and a null password.
            response = processAuthentication(authenticationManager.getUsername(), null, true);
        }

        return response;
    }

    @Override
    public Credentials getCredentials() {
        return authenticationManager.getCredentials();
    }

    @Override
    public int getAttemptCount() {
        // Returns DEVICE_LOCK_DISABLED until an OK or PwdReset authentication sets a value.
        return lockDeviceTimeout;
    }

    @Override
    public void setAttemptCount(int timeout) {
        lockDeviceTimeout = timeout;
    }
}
