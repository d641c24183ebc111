/*
 * Immutable connection settings: server, instance, secure flag, version, native-activation flag,
 * device-ID availability and authentication settings. All are set once in the constructor and read
 * through getters. It holds the same fields as ActivationVerifyEndPointEvent plus a version.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.AvailabilityState;

public class Configuration
{
    private AuthenticationSettings authenticationModeDetails;
    private AvailabilityState generateDeviceID;
    private String instance;
    private boolean isNativeActivation;
    private String server;
    private boolean secure;
    private String version;

    /**
     * The native-activation flag precedes the device-ID state here, the reverse of
     * ActivationVerifyEndPointEvent's constructor, so check argument order when copying between
     * them.
     */
    public Configuration(String server, String instance, boolean secure, String version,
            boolean isNativeActivation, AvailabilityState generateDeviceID,
            AuthenticationSettings authenticationModeDetails)
    {
        this.server = server;
        this.instance = instance;
        this.secure = secure;
        this.version = version;
        this.isNativeActivation = isNativeActivation;
        this.generateDeviceID = generateDeviceID;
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

    public String getVersion()
    {
        return version;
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
