/*
 * Device activation calls: register with an activation code, check that code's status, and
 * authenticate the device on its own or with a numeric PIN.
 */
package com.lanlevia.client;

import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.DeviceActivationResponse;
import com.lanlevia.client.messages.AuthenticationResponse;

public interface DeviceActivationClient {
	DeviceActivationResponse registerDevice(String activationCode);
	AuthenticationResponse authenticateDevice();
	AuthenticationResponse authenticateWithPin(int pin);
	CheckActivationStatusResponse getActivationStatus(String activationCode);
}
