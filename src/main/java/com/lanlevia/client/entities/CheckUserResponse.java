/*
 * Result of a user check: a message, a valid-user flag, a creation-disabled flag and the user's
 * details.
 */
package com.lanlevia.client.entities;

import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.service.Response;

public class CheckUserResponse extends Response {

    private String message;

    private boolean validUser;

    private boolean userCreationDisabled;

    private UserInfo userInfo;

    /**
     * Sets only the message; both flags start false, so isUserCreationEnabled reports true until
     * userCreationDisabled changes.
     */
    public CheckUserResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isUserCreationDisabled() {
        return userCreationDisabled;
    }

    /**
     * Always the negation of isUserCreationDisabled.
     */
    public boolean isUserCreationEnabled() {
        return !userCreationDisabled;
    }

    public boolean isValidUser() {
        return validUser;
    }
}
