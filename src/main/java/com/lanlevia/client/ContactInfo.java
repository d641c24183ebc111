package com.lanlevia.client;

/**
 * The contact details of a user's info reply (client/entities/UserInfoResponse).
 */
public class ContactInfo {
    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
