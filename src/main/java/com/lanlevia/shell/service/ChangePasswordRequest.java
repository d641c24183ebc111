package com.lanlevia.shell.service;

import com.lanlevia.core.service.RemoteRequest;

/**
 * The password the user typed as the current one, the new one, and the stored password the server
 * knows the user by.
 */
public class ChangePasswordRequest extends RemoteRequest {
    private final String oldPassword;
    private final String newPassword;
    private final String password;

    public ChangePasswordRequest(String oldPassword, String newPassword, String password) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getPassword() {
        return password;
    }
}
