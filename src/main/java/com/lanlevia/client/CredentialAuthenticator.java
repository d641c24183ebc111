/*
 * Contract for checking a username and password, and for changing a user's password.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.shell.service.ChangePasswordResponse;

public interface CredentialAuthenticator {
	ChangePasswordResponse changePassword(String username, String newPassword, String oldPassword);
	AuthenticationResponse authenticate(String username, String password);
}
