package com.lanlevia.client;

/**
 * Primary service contract that requires authentication.
 */
public interface PrimaryServiceContract extends CredentialAuthenticator {
}
