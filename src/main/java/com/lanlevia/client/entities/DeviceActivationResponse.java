/*
 * Activation outcome: a message given at construction, plus a ticket and an ActivationStatus set
 * afterwards.
 */
package com.lanlevia.client.entities;

import com.lanlevia.client.ActivationStatus;

public class DeviceActivationResponse{

    private String ticket;
    private String message;

    private ActivationStatus status;

    /**
     * Goes through setMessage, so the ticket and status stay null until their setters run.
     */
    public DeviceActivationResponse(String message) {
        this.setMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public ActivationStatus getStatus() {
        return status;
    }

    public String getTicket() {
        return ticket;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(ActivationStatus status) {
        this.status = status;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
