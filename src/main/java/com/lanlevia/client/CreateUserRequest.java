/*
 * Carries the eight values of a new user, set once in the constructor and read back through plain
 * getters. Nothing here checks them, so null or empty values pass through exactly as given.
 */
package com.lanlevia.client;

import com.lanlevia.core.service.RemoteRequest;

/**
 * Asks the server to create the user typed on the activation user-detail screen, for this device.
 */
public class CreateUserRequest extends RemoteRequest {
    /**
     * Every field is final, so a built request cannot change; a corrected detail needs a new
     * request.
     */
    private final String deviceId;
    private final String username;
    private final String password;
    private final String forename;
    private final String surname;
    private final String jobTitle;
    private final String email;
    private final String phoneNo;

    /**
     * All eight parameters are strings, so swapping two at a call site still compiles. Callers
     * must keep this order: device, username, password, forename, surname, job title, email,
     * phone.
     */
    public CreateUserRequest(String deviceId, String username, String password, String forename,
                             String surname, String jobTitle, String email, String phoneNo) {
        this.deviceId = deviceId;
        this.username = username;
        this.password = password;
        this.forename = forename;
        this.surname = surname;
        this.jobTitle = jobTitle;
        this.email = email;
        this.phoneNo = phoneNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getForename() {
        return forename;
    }

    public String getSurname() {
        return surname;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
