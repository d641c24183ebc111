package com.lanlevia.client.messages;

import java.util.Date;

/**
 * Server reply to an authentication attempt. The int settings start at -1 and the sync size limits
 * are boxed Integers that start null, so each has a distinct unset value.
 */
public class AuthenticationResponse {
    private AuthenticationResult authenticationResult;
    private int lockDeviceTimeout = -1;
    private String message;
    private int offlineCredentialsExpiry = -1;
    private Date passwordExpiryDate;
    private Object provider;
    /**
     * Ordinal into AuthenticationResult. The default of 0 maps to Failed.
     */
    private int result = 0;
    private boolean rememberPassword;
    public String serverVersion;
    private Integer syncBlobChunkSize;
    private int syncInterval = -1;
    private Integer syncPayloadMaxSize;
    private Integer syncPayloadMaxTransactions;
    private int userID = -1;

    /**
     * Resolves lazily. If no enum was set, result is mapped by ordinal, so 2 gives ExpiredPwd.
     * That value is then cached, so later changes to result are ignored. A result outside 0..5
     * throws ArrayIndexOutOfBoundsException.
     */
    public AuthenticationResult getAuthenticationResult() {
        if (this.authenticationResult == null) {
            this.authenticationResult = AuthenticationResult.values()[this.result];
        }
        return this.authenticationResult;
    }

    /**
     * @return the lockDeviceTimeout
     */
    public int getLockDeviceTimeout() {
        return lockDeviceTimeout;
    }
    
    /**
     * @return the message
     */
    public String getMessage() {
        return this.message;
    }
    /**
     * @return the offlineCredentialsExpiry
     */
    public int getOfflineCredentialsExpiry() {
        return offlineCredentialsExpiry;
    }
    /**
     * @return the passwordExpiryDate
     */
    public Date getPasswordExpiryDate() {
        return passwordExpiryDate;
    }
    /**
     * @return the provider
     */
    public Object getProvider() {
        return this.provider;
    }
    
    /**
     * @return the serverVersion
     */
    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * @return the syncBlobChunkSize
     */
    public Integer getSyncBlobChunkSize() {
        return syncBlobChunkSize;
    }
    
    /**
     * @return the syncInterval
     */
    public int getSyncInterval() {
        return syncInterval;
    }

    /**
     * @return the syncPayloadMaxSize
     */
    public Integer getSyncPayloadMaxSize() {
        return syncPayloadMaxSize;
    }

    /**
     * @return the syncPayloadMaxTransactions
     */
    public Integer getSyncPayloadMaxTransactions() {
        return syncPayloadMaxTransactions;
    }

    /**
     * @return the userID
     */
    public int getUserID() {
        return userID;
    }
    
    /**
     * @return the rememberPassword
     */
    public boolean isRememberPassword() {
        return rememberPassword;
    }
    
    /**
     * @param authenticationResult the authenticationResult to set
     */
    public void setAuthenticationResult(AuthenticationResult authenticationResult) {
        // Overrides the int result. Setting null makes the next get recompute the value from
        // result.
        this.authenticationResult = authenticationResult;
    }

    /**
     * @param lockDeviceTimeout the lockDeviceTimeout to set
     */
    public void setLockDeviceTimeout(int lockDeviceTimeout) {
        this.lockDeviceTimeout = lockDeviceTimeout;
    }
    
    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * @param offlineCredentialsExpiry the offlineCredentialsExpiry to set
     */
    public void setOfflineCredentialsExpiry(int offlineCredentialsExpiry) {
        this.offlineCredentialsExpiry = offlineCredentialsExpiry;
    }
    /**
     * @param passwordExpiryDate the passwordExpiryDate to set
     */
    public void setPasswordExpiryDate(Date passwordExpiryDate) {
        this.passwordExpiryDate = passwordExpiryDate;
    }
    /**
     * @param provider the provider to set
     */
    public void setProvider(Object provider) {
        this.provider = provider;
    }
    /**
     * @param rememberPassword the rememberPassword to set
     */
    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }
    /**
     * @param serverVersion the serverVersion to set
     */
    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * @param syncBlobChunkSize the syncBlobChunkSize to set
     */
    public void setSyncBlobChunkSize(Integer syncBlobChunkSize) {
        this.syncBlobChunkSize = syncBlobChunkSize;
    }

    /**
     * @param syncInterval the syncInterval to set
     */
    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    /**
     * @param syncPayloadMaxSize the syncPayloadMaxSize to set
     */
    public void setSyncPayloadMaxSize(Integer syncPayloadMaxSize) {
        this.syncPayloadMaxSize = syncPayloadMaxSize;
    }

    /**
     * @param syncPayloadMaxTransactions the syncPayloadMaxTransactions to set
     */
    public void setSyncPayloadMaxTransactions(Integer syncPayloadMaxTransactions) {
        this.syncPayloadMaxTransactions = syncPayloadMaxTransactions;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(int userID) {
        this.userID = userID;
    }

    public AuthenticationResponse() {
    }

    /**
     * Rejects a null provider with IllegalArgumentException. The no-argument constructor leaves
     * provider null.
     */
    public AuthenticationResponse(Object provider) {
        super();
        if (provider == null) {
            throw new IllegalArgumentException("provider");
        }
        this.provider = provider;
    }

    /**
     * Stores the enum directly and leaves result at 0. Passing null falls back to the ordinal
     * lookup, which gives Failed.
     */
    public AuthenticationResponse(Object provider, AuthenticationResult authenticationResult, String message) {
        this(provider);

        this.authenticationResult = authenticationResult;
        this.message = message;
    }
}
