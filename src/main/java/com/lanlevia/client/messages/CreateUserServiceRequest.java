/*
 * Gathers user details and device information into one request for creating a user. One
 * constructor sets only username and password. The other copies the user fields from a
 * CreateUserRequest, the device fields from an ActivationResponse, and the last IP from an
 * ExternalApp instance found through ServiceLocator.
 */
package com.lanlevia.client.messages;

import di.ServiceLocator;

import com.lanlevia.client.CreateUserRequest;
import com.lanlevia.core.device.ExternalApp;

public class CreateUserServiceRequest extends MobileSoapServiceRequest {

    private String deviceId;
    private String username;
    private String password;
    private String forename;
    private String surname;
    private String jobTitle;
    private String email;
    private String phoneNo;
    private String deviceSerialID;
    private String deviceOperatingSystem;
    private String deviceProcessor;
    private String deviceLastIP;
    
    /**
     * Leaves every other field null, including deviceId and all device details.
     */
    public CreateUserServiceRequest(String parameterName, String username, String password) {
        super(parameterName);
        
        this.username = username;
        this.password = password;
    }

    public CreateUserServiceRequest(String parameterName, CreateUserRequest request, ActivationResponse device) {
        super(parameterName);

        this.deviceId = request.getDeviceId();
        this.username = request.getUsername();
        this.password = request.getPassword();
        this.forename = request.getForename();
        this.surname = request.getSurname();
        this.jobTitle = request.getJobTitle();
        this.email = request.getEmail();
        this.phoneNo = request.getPhoneNo();
        // device must be non-null; only its serial ID, OS and processor are read, and its other
        // fields are not copied.
        this.deviceSerialID = device.getDeviceSerialID();
        this.deviceOperatingSystem = device.getDeviceOs();
        this.deviceProcessor = device.getDeviceProcessor();
        // Looked up when the constructor runs, so an ExternalApp must be obtainable from
        // ServiceLocator by then.
        this.deviceLastIP = (ServiceLocator.getDefault().getInstance(ExternalApp.class)).getIpAddress();
    }
}
