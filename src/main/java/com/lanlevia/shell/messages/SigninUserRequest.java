/*
 * Mutable message pairing a date with a user.
 */
package com.lanlevia.shell.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.UserType;

import java.util.Date;

/**
 * 
 * Request User login message
 * 
 */
public class SigninUserRequest
{
    /**
     * Runs once when the class is initialised, registering it with TypeNames under a fixed type
     * name.
     */
    static
    {
        TypeNames.register(SigninUserRequest.class, "Consilium.TASKMobile.Shell.Messages.SigninUserRequest, Consilium.TASKMobile.Shell.Messages");
    }

    private Date date;

    private UserType user;

    public Date getDate()
    {
        return this.date;
    }

    public UserType getUser()
    {
        return this.user;
    }

    public void setDate(Date value)
    {
        this.date = value;
    }

    public void setUser(UserType value)
    {
        this.user = value;
    }
}
