package com.lanlevia.client.messages;

import com.lanlevia.client.ActivationStatus;

/**
 * Holds the activation details a server returns for a device. Every field except status is null
 * until set. CreateUserServiceRequest copies the device serial ID, OS and processor from it.
 */
public class ActivationResponse {
    private String deviceName;
    private String deviceOs;
    private String deviceProcessor;
    /**
     * Device fields arrive as plain strings. Nothing here checks their format or whether they are
     * present.
     */
    private String deviceSerialID;
    private String email;

    private String forename;
    private String jobTitle;
    private String password;
    private String phoneno;
    /**
     * Defaults to Missing, so a response that never sets status reads as Missing rather than null.
     */
    private ActivationStatus status = ActivationStatus.Missing;

    private String surname;
    private String ticket;
    private String url;
    private String username;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getDeviceProcessor() {
        return deviceProcessor;
    }

    public String getDeviceSerialID() {
        return deviceSerialID;
    }

    public String getEmail() {
        return email;
    }

    public String getForename() {
        return forename;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    /**
     * Returns the password exactly as it was set.
     */
    public String getPassword() {
        return password;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public ActivationStatus getStatus() {
        return status;
    }

    public String getSurname() {
        return surname;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    
    /**
     * @param deviceName the deviceName to set
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * @param deviceOs the deviceOs to set
     */
    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    /**
     * @param deviceProcessor the deviceProcessor to set
     */
    public void setDeviceProcessor(String deviceProcessor) {
        this.deviceProcessor = deviceProcessor;
    }

    /**
     * @param deviceSerialID the deviceSerialID to set
     */
    public void setDeviceSerialID(String deviceSerialID) {
        this.deviceSerialID = deviceSerialID;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param forename the forename to set
     */
    public void setForename(String forename) {
        this.forename = forename;
    }

    /**
     * @param jobTitle the jobTitle to set
     */
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param phoneno the phoneno to set
     */
    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(ActivationStatus status) {
        // Accepts null, which replaces the Missing default, so getStatus can then return null.
        this.status = status;
    }

    /**
     * @param surname the surname to set
     */
    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * @param ticket the ticket to set
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
