/*
 * Verifies an activation code, sending a geo fix along with it.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.ActivationVerifyResponse;

public interface VerificationClient {
    ActivationVerifyResponse verify(String activationCode, String geoFix);
}
