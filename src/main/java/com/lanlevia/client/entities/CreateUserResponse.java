/*
 * Reply type of the validate-and-submit call: a message, a valid-user flag and a ticket.
 */
package com.lanlevia.client.entities;

import com.lanlevia.core.service.Response;

public class CreateUserResponse extends Response {

    private String message;

    private boolean validUser;

    private String ticket;


    /**
     * Sets only the message; validUser starts false and ticket starts null.
     */
    public CreateUserResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean isValidUser() {
        return validUser;
    }
}
