/*
 * Callback for an activation check: success delivers the verified settings, failure a message for
 * the user.
 */
package com.lanlevia.client;

public interface ActivationVerificationListener {
    void verificationSuccessful(String result, final String serverId, final boolean hasUtcDates, final AvailabilityState deviceIdMode, boolean useSecurePin, AuthenticationSettings auth);
    void verificationFailure(String userMessage);
}
