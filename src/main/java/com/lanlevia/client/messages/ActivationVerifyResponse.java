package com.lanlevia.client.messages;

import com.lanlevia.client.AvailabilityState;

import authentication.AuthenticationMode;

/**
 * Result of verifying an activation. success and nativeActivation default to false, so a response
 * that omits them reads as failed and non-native.
 */
public class ActivationVerifyResponse {
    private String authenticationClientId;
    /**
     * Null until set, so callers need a null check before switching on it.
     */
    private AuthenticationMode authenticationMode;
    private String authenticationUrl;
    /**
     * Nothing here ties this to success, so it may be null even when success is false.
     */
    private String errorMessage;
    /**
     * Holds an AvailabilityState rather than a boolean, and is null until set.
     */
    private AvailabilityState generateDeviceID;
    private boolean nativeActivation;
    private boolean success;
    
    /**
     * @return the authenticationClientId
     */
    public String getAuthenticationClientId() {
        return authenticationClientId;
    }
    /**
     * @return the authenticationMode
     */
    public AuthenticationMode getAuthenticationMode() {
        return authenticationMode;
    }
    /**
     * @return the authenticationUrl
     */
    public String getAuthenticationUrl() {
        return authenticationUrl;
    }
    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    /**
     * @return the generateDeviceID
     */
    public AvailabilityState getGenerateDeviceID() {
        return generateDeviceID;
    }
    /**
     * @return the nativeActivation
     */
    public boolean isNativeActivation() {
        return nativeActivation;
    }
    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }
    /**
     * @param authenticationClientId the authenticationClientId to set
     */
    public void setAuthenticationClientId(String authenticationClientId) {
        this.authenticationClientId = authenticationClientId;
    }
    /**
     * @param authenticationMode the authenticationMode to set
     */
    public void setAuthenticationMode(AuthenticationMode authenticationMode) {
        this.authenticationMode = authenticationMode;
    }
    /**
     * @param authenticationUrl the authenticationUrl to set
     */
    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }
    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    /**
     * @param generateDeviceID the generateDeviceID to set
     */
    public void setGenerateDeviceID(AvailabilityState generateDeviceID) {
        this.generateDeviceID = generateDeviceID;
    }
    /**
     * @param nativeActivation the nativeActivation to set
     */
    public void setNativeActivation(boolean nativeActivation) {
        this.nativeActivation = nativeActivation;
    }
    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

}
