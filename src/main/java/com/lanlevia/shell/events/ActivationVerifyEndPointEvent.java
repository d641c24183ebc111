/*
 * Immutable event carrying the endpoint details for activation verification. It holds the server,
 * instance, secure flag, device-ID availability, a native-activation flag and authentication
 * settings. All are set once in the constructor and read back through getters.
 */
package com.lanlevia.shell.events;

import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.AvailabilityState;

public class ActivationVerifyEndPointEvent
{
    private AuthenticationSettings authenticationModeDetails;
    private AvailabilityState generateDeviceID;
    private String instance;
    private boolean isNativeActivation;
    private String server;
    private boolean secure;

    /**
     * The device-ID state comes before the native-activation flag here, the reverse of
     * Configuration's constructor.
     */
    public ActivationVerifyEndPointEvent(String server, String instance, boolean secure,
            AvailabilityState generateDeviceID, boolean isNativeActivation, AuthenticationSettings authenticationModeDetails)
    {
        this.server = server;
        this.instance = instance;
        this.secure = secure;
        this.generateDeviceID = generateDeviceID;
        this.isNativeActivation = isNativeActivation;
        this.authenticationModeDetails = authenticationModeDetails;
    }

    public AuthenticationSettings getAuthenticationModeDetails()
    {
        return authenticationModeDetails;
    }

    public AvailabilityState getGenerateDeviceID()
    {
        return generateDeviceID;
    }

    public String getInstance()
    {
        return instance;
    }

    public String getServer()
    {
        return server;
    }

    public boolean isNativeActivation()
    {
        return isNativeActivation;
    }

    public boolean isSecure()
    {
        return secure;
    }
}
