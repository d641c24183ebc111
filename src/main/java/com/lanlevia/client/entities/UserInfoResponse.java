/*
 * User details (ID, username, job title, names, contact), plus the result of looking them up and
 * an error message.
 */
package com.lanlevia.client.entities;

import com.lanlevia.client.ContactInfo;
import com.lanlevia.shell.service.GetUserInfoResult;

public class UserInfoResponse {

    private int id;

    private String username;

    private String jobTitle;

    private String forename;

    private String surname;

    private ContactInfo contact;

    /**
     * result and errorMessage have no setters, so the constructor used fixes them.
     */
    private GetUserInfoResult result;

    private String errorMessage;

    /**
     * Marks the lookup OK with no error message; the detail fields are filled afterwards through
     * the setters.
     */
    public UserInfoResponse() {
        result = GetUserInfoResult.OK;
    }

    /**
     * Failure form: stores the given result and message and leaves every user detail unset, with
     * id 0 and the others null.
     */
    public UserInfoResponse(GetUserInfoResult result, String errorMessage) {
        this.errorMessage = errorMessage;
        this.result = result;
    }

    public ContactInfo getContact() {
        return contact;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getForename() {
        return forename;
    }

    public int getId() {
        return id;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public GetUserInfoResult getResult() {
        return result;
    }

    public String getSurname() {
        return surname;
    }

    public String getUsername() {
        return username;
    }

    public void setContact(ContactInfo contact) {
        this.contact = contact;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
