/*
 * Runs one sign-in attempt and maps its outcome to a LoginResult. In Bearer mode a nested
 * GetUserInfoRequest runs first and can end the attempt early; its user id then feeds the PIN
 * check, while Basic mode checks username and password. OK and three password states count as
 * accepted: a reset swaps stored credentials and unlocks the crypto manager, and the others record
 * the user and say whether a password change is forced.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.DeviceActivationClient;
import com.lanlevia.client.Credentials;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.startup.StartupSequence;

import authentication.AuthenticationMode;
import authentication.AuthenticationManager;

import bearer.auth.BearerAuthentication;

/**
 * Signs the user in with a username and password in Basic mode, or a device PIN after fetching
 * user info in Bearer mode. Then records the user on IUserService.
 */
public class LoginRequestHandler extends BaseRequestHandler<LoginRequest, LoginResponse> {
	/**
	 * Its mode is read at several points in handle: Basic selects password checks and
	 * IncorrectPwd, any other mode the PIN check and IncorrectDevice.
	 */
	private final AuthenticationManager authenticationManager;
	private final AuthenticationSession authenticationService;
	/**
	 * Used only as the provider of the early NoNetwork and MissingUser responses, before any
	 * authentication response exists.
	 */
	private final BearerAuthentication bearerAuthenticationService;
	private final CryptoManager cryptoManager;
	private final DeviceActivationClient deviceService;
	private final ActivationManager activationService;
	private final IUserService userService;

	public LoginRequestHandler(IUserService userService, ActivationManager activationService, AuthenticationSession authenticationService, CryptoManager cryptoManager, AuthenticationManager authenticationManager, BearerAuthentication bearerAuthenticationService, DeviceActivationClient deviceService) {
		// Every dependency is required; a null one fails construction with the parameter's name as
		// the message.
		if (userService == null)
			throw new IllegalArgumentException("userService");
		if (activationService == null)
			throw new IllegalArgumentException("activationService");
		if (authenticationService == null)
			throw new IllegalArgumentException("authenticationService");
		if (cryptoManager == null)
			throw new IllegalArgumentException("cryptoManager");
		if (authenticationManager == null)
			throw new IllegalArgumentException("authenticationManager");
		if (bearerAuthenticationService == null)
			throw new IllegalArgumentException("bearerAuthenticationService");
		if (deviceService == null)
			throw new IllegalArgumentException("deviceService");

		this.userService = userService;
		this.activationService = activationService;
		this.authenticationService = authenticationService;
		this.cryptoManager = cryptoManager;
		this.authenticationManager = authenticationManager;
		this.bearerAuthenticationService = bearerAuthenticationService;
		this.deviceService = deviceService;
	}

	/**
	 * In Basic mode checks the request's username and password; otherwise checks the device PIN
	 * for the user id in the user-info response, which must then be non-null.
	 */
	private AuthenticationResponse authenticate(LoginRequest request, GetUserInfoResponse authenticationResponse) {
		return authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic ? authenticationService.authenticate(request.getUsername(), request.getPassword())
			: deviceService.authenticateWithPin(authenticationResponse.getUserInfo().getId());
	}

	/**
	 * Builds the user from the user info, storing no password and taking the device name from the
	 * activation.
	 */
	private void setupUser(GetUserInfoResponse response) {
		User user = new User(response.getUserInfo().getId(), response.getUserInfo().getUserName(), null, response.getUserInfo().getForename(), response.getUserInfo().getSurname(), response.getUserInfo().getJobTitle(), activationService.getActivation().getDeviceName());
		userService.setUser(user);
	}
	/**
	 * Builds the user from the request's username and password plus the activation's name, job
	 * title and device name.
	 */
	private void setupUser(LoginRequest request, AuthenticationResponse response) {
		AuthenticationResult authenticationResult = response.getAuthenticationResult();

		// An OK result with a negative user id is rejected instead of recording a user with no id.
		if(response.getUserID() < 0 && authenticationResult == AuthenticationResult.OK ) {
			throw new LoginException("UserID has not been set");
		}
		else {
			// Records the user on OK, or on a non-Failed result only when no user is set yet, so a
			// password-state result never replaces an existing user.
			if (authenticationResult == AuthenticationResult.OK || (authenticationResult != AuthenticationResult.Failed && userService.getUser() == null)) {
				ActivationResponse activationResponse = activationService.getActivation();
				User user = new User(response.getUserID(), request.getUsername(), request.getPassword(), activationResponse.getForename(), activationResponse.getSurname(), activationResponse.getJobTitle(), activationResponse.getDeviceName());
				userService.setUser(user);
			}
		}
	}

	@Override
	public LoginResponse handle(LoginRequest request) {
		GetUserInfoResponse getUserInfoResponse = null;
		// Bearer mode needs the user info first, both for the PIN check and to build the user; no
		// network or an unknown user ends the attempt here.
		if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Bearer) {
			getUserInfoResponse = execute(new GetUserInfoRequest());
			if (getUserInfoResponse.getResult() == GetUserInfoResult.Unavailable) {
				return new LoginResponse(bearerAuthenticationService, LoginResult.NoNetwork);
			} else if (getUserInfoResponse.getResult() == GetUserInfoResult.MissingUser) {
				return new LoginResponse(bearerAuthenticationService, LoginResult.MissingUser);
			}
		}

		AuthenticationResponse authenticationResponse = authenticate(request, getUserInfoResponse);
		AuthenticationResult authenticationResult = authenticationResponse.getAuthenticationResult();
		// Checked before the failure test below so an offline attempt reports NoNetwork rather
		// than a wrong password or device.
		if (authenticationResult == AuthenticationResult.Unavailable) {
			return new LoginResponse(authenticationResponse.getProvider(), LoginResult.NoNetwork);
		}

		// Anything outside OK, ExpiredPwd, PwdForceChanged and PwdReset is a failure; for example
		// Failed gives IncorrectPwd in Basic mode and IncorrectDevice otherwise.
		if (authenticationResult != AuthenticationResult.OK
			&& authenticationResult != AuthenticationResult.ExpiredPwd
			&& authenticationResult != AuthenticationResult.PwdForceChanged
			&& authenticationResult != AuthenticationResult.PwdReset) {
			return new LoginResponse(authenticationResponse.getProvider(), authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic ? LoginResult.IncorrectPwd : LoginResult.IncorrectDevice);
		}

		// special case for a password reset

		if (authenticationResult == AuthenticationResult.PwdReset) {
			// Before startup has initialised, the reset only records the user from the request;
			// the credential swap below needs a user already set on the user service.
			if (!StartupSequence.isInitialised()) {
				setupUser(request, authenticationResponse);
				return new LoginResponse(authenticationResponse.getProvider(), LoginResult.PwdReset);
			}

			// save off current password
			String tempPassword = userService.getUser().getCredentials().getPassword();

			// get new password
			String newPassword = request.getPassword();

			// update user password with new one
			userService.getUser().updateCredentials(authenticationService.getCredentials().getUsername(), newPassword);

			// restore old credentials
			authenticationService.setCredentials(new Credentials(userService.getActivatedUsername(), tempPassword));

			// unlock the crypto manager with the old password
			cryptoManager.unlock(tempPassword);

			// set authentication to use new password for subsequent calls
			authenticationService.setCredentials(new Credentials(userService.getActivatedUsername(), newPassword));

			// The reset path stops here without rebuilding the user: the crypto manager is
			// unlocked with the previous password while later authentication uses the new one.
			return new LoginResponse(authenticationResponse.getProvider(), LoginResult.PwdReset);
		}

		// Bearer logins take the user from the user info, Basic logins from the request and
		// authentication response.
		if (getUserInfoResponse != null) {
			setupUser(getUserInfoResponse);
		} else {
			setupUser(request, authenticationResponse);
		}
		// Past the reset branch the only accepted results left are OK, ExpiredPwd and
		// PwdForceChanged, so the else branch always reports OK.
		if (authenticationResult == AuthenticationResult.ExpiredPwd || authenticationResult == AuthenticationResult.PwdForceChanged)
			return new LoginResponse(authenticationResponse.getProvider(), LoginResult.ForceChangePwd);
		else {
			return new LoginResponse(authenticationResponse.getProvider());
		}
	}
}
