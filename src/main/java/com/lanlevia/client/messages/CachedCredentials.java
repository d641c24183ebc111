/*
 * Holds a user's cached credentials and related settings through plain getters and setters, with
 * no checks, defaults computed from other fields, or links between fields.
 */
package com.lanlevia.client.messages;

import java.util.Date;

public class CachedCredentials {
    private int credentialsExpiry;
    private Date expiryDate;
    private int id;
    /**
     * Starts at -1 rather than 0, the same default AuthenticationResponse gives its
     * lockDeviceTimeout; every other field starts at the Java default of 0, null or false.
     */
    private int lockDeviceTimeout = -1;
    /**
     * Stored as a plain String exactly as passed to setPassword, null included.
     */
    private String password;
    /**
     * Both Date fields hold the reference they are given, so a caller that later mutates that Date
     * changes the value seen here.
     */
    private Date passwordExpiryDate;
    private boolean rememberPassword;
    private int syncInterval;

    /**
     * An int kept apart from expiryDate; nothing in this class keeps the two consistent, so
     * callers must set both.
     */
    public int getCredentialsExpiry() {
        return this.credentialsExpiry;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }
    
    public int getId() {
        return this.id;
    }
    
    /**
     * @return the lockDeviceTimeout
     */
    public int getLockDeviceTimeout() {
        return lockDeviceTimeout;
    }
    
    public String getPassword() {
        return this.password;
    }

    public Date getPasswordExpiryDate() {
        return this.passwordExpiryDate;
    }

    public int getSyncInterval() {
        return this.syncInterval;
    }

    public boolean isRememberPassword() {
        return this.rememberPassword;
    }
    
    public void setCredentialsExpiry(int credentialsExpiry) {
        this.credentialsExpiry = credentialsExpiry;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    
    /**
     * @param lockDeviceTimeout the lockDeviceTimeout to set
     */
    public void setLockDeviceTimeout(int lockDeviceTimeout) {
        this.lockDeviceTimeout = lockDeviceTimeout;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordExpiryDate(Date passwordExpiryDate) {
        this.passwordExpiryDate = passwordExpiryDate;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

}
