/*
 * Request carrying a username, device ID and device serial ID, always under the fixed parameter
 * name authRequest.
 */
package com.lanlevia.client.messages;

public class OnlineAuthenticationRequest extends MobileSoapServiceRequest {
    
    private String deviceID;
    private String deviceSerialID;
    private String username;

    /**
     * Arguments come as username, deviceID, deviceSerialID, unlike the field order; swapping the
     * two device strings still compiles.
     */
    public OnlineAuthenticationRequest(String username, String deviceID, String deviceSerialID) {
        // The parameter name is fixed here, so callers cannot choose it as they can in the other
        // request constructors.
        super("authRequest");
        
        this.username = username;
        this.deviceID = deviceID;
        this.deviceSerialID = deviceSerialID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceSerialID() {
        return deviceSerialID;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param deviceID the deviceID to set
     */
    public void setDeviceID(String deviceID) {
        // All three fields stay mutable after construction, so any value can be replaced later
        // through these setters.
        this.deviceID = deviceID;
    }

    /**
     * @param deviceSerialID the deviceSerialID to set
     */
    public void setDeviceSerialID(String deviceSerialID) {
        this.deviceSerialID = deviceSerialID;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
}
