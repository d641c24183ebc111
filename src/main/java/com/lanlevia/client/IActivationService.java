/*
 * Activation flow contract: fetch configuration, verify a code for a user and server, send a code,
 * and activate the device with its region, name, PIN and device-id settings.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.ActivationVerifyResponse;
import com.lanlevia.shell.service.Configuration;

public interface IActivationService {
    Configuration getConfiguration();
    ActivationVerifyResponse verifyActivationCode(String username, String serverId, boolean hasUtcDates);
    void sendActivationCode(String serverId, String activationCode, boolean hasUtcDates);
    void activateDevice(String regionKey, String deviceName, boolean hasUtcDates, String serverId, boolean useSecurePin, AvailabilityState deviceIdMode, AuthenticationSettings auth);
}
