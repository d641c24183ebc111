/*
 * Immutable event holding one ticket string, set at construction.
 */
package com.lanlevia.shell.events;

public class BearerActivationComplete
{
    private String ticket;

    public BearerActivationComplete(String ticket)
    {
        this.ticket = ticket;
    }

    public String getTicket()
    {
        return ticket;
    }
}
