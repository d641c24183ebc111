/*
 * Result of an activation status check, carrying either an exception or a status, message and
 * ticket.
 */
package com.lanlevia.client.entities;

import com.lanlevia.core.service.Response;

public class CheckActivationStatusResponse extends Response{

    private Exception exception;

    private String status;
    private String message;
    private String ticket;

    /**
     * Sets only the exception; status comes through setStatus, and message and ticket have no
     * setter in this class.
     */
    public CheckActivationStatusResponse(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTicket() {
        return ticket;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
