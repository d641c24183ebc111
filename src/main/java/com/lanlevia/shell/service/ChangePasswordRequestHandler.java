/*
 * Handles a change-password request by passing the activated username, the new password and the
 * request's current password to the authentication session. Nothing local changes unless the
 * result is Ok. On Ok it updates the stored user credentials, unlocks the crypto manager with the
 * old password and publishes PasswordChanged with the outcome of that unlock. Some failures
 * receive a localised message; Failed keeps any server message and gets a generic one only when
 * that message is blank. The response is returned in every case.
 */
package com.lanlevia.shell.service;

import com.lanlevia.R;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shell.ui.PasswordChanged;

/**
 * Handles the change password request service call.
 */
public class ChangePasswordRequestHandler extends BaseRequestHandler<ChangePasswordRequest, ChangePasswordResponse>
{
    private AuthenticationSession authenticationService;
    private IUserService userService;
    private CryptoManager cryptoManager;
    private EventAggregator eventAggregator;

    /**
     * Creates a new instance of the ChangePasswordRequestHandler
     */
    public ChangePasswordRequestHandler(IUserService userService, CryptoManager cryptoManager, AuthenticationSession authenticationService,
                                        EventAggregator eventAggregator)

    {
        this.authenticationService = authenticationService;
        this.userService = userService;
        this.cryptoManager = cryptoManager;
        this.eventAggregator = eventAggregator;
    }

    @Override
    public ChangePasswordResponse handle(ChangePasswordRequest request)
    {
        // The old password only unlocks the crypto manager; the request's password is the one the
        // server checks.
        String currentDisplayPassword = request.getOldPassword();
        String currentAgreedPassword = request.getPassword();
        String newPassword = request.getNewPassword();

        ChangePasswordResponse response = this.authenticationService.changePassword(this.userService.getActivatedUsername(), newPassword, currentAgreedPassword);

        ChangePasswordResult result = response.getResult();

        switch (result)
        {
            case Ok:

                // Credentials are updated before the unlock, and the unlock result is published
                // rather than acted on here.
                this.userService.getUser().updateCredentials(this.userService.getActivatedUsername(), newPassword);

                boolean currentEncryptionKey = this.cryptoManager.unlock(currentDisplayPassword);

                this.eventAggregator.publish(PasswordChanged.class,
                        new PasswordChanged(currentEncryptionKey, this.userService.getActivatedUsername(), newPassword));

                break;
            case IncorrectPassword:
                response.setMessage(SettingsHolder.getSettings().getString(R.string.shell_change_password_Incorrect_Password));
                break;
            case Unavailable:
                response.setMessage(SettingsHolder.getSettings().getString(R.string.shell_change_password_Password_Unavailable_Message));
                break;
            case Unauthorised:
                response.setMessage(SettingsHolder.getSettings().getString(R.string.shell_change_password_Password_Unauthorised_Message));
                break;
            // PasswordComplexityFailure, Failed and LockedOut leave the message unchanged here.
            default:
                break;
        }

        // Example: Failed with an empty server message gets the generic text; Failed with a
        // non-blank message keeps it.
        if (result == ChangePasswordResult.Failed && StringUtils.isBlank(response.getMessage()))
        {
            response.setMessage(SettingsHolder.getSettings().getString(R.string.shell_change_password_Password_Failed_Message));
        }

        return response;
    }
}
