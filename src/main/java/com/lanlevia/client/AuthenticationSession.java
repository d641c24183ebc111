/*
 * Authenticator that also keeps session state: the latest authentication response, stored
 * credentials, an expiry time and an attempt counter.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.shell.service.ChangePasswordResponse;

import java.util.Date;

public interface AuthenticationSession extends CredentialAuthenticator {
	AuthenticationResponse getAuthentication();

	@Override
	ChangePasswordResponse changePassword(String username, String newPassword, String oldPassword);
	
	Credentials getCredentials();
	void setCredentials(Credentials value);
	
	Date getExpiresAt();
	
	int getAttemptCount();
	void setAttemptCount(int value);
}
