package com.lanlevia.client.messages;

/**
 * Body of the ChangePassword call: the current and the new password (the user comes from the
 * Authorization header).
 */
public class ChangePasswordRequest extends MobileSoapServiceRequest {
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        super("request");
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
