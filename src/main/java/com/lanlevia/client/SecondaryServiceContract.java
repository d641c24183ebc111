package com.lanlevia.client;

/**
 * Secondary service contract that requires authentication.
 */
public interface SecondaryServiceContract extends CredentialAuthenticator {
}
