/*
 * Result of user activation. A success carries the ticket from the ticket constructor, while a
 * failure is built empty and given a message through setMessage, leaving the ticket null.
 */
package com.lanlevia.client;

import com.lanlevia.core.service.Response;

public class ActivateUserResponse extends Response {
    private String message;
    private String ticket;

    public ActivateUserResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTicket() {
        return ticket;
    }

    public ActivateUserResponse(String ticket) {
        this.ticket = ticket;
    }
}
