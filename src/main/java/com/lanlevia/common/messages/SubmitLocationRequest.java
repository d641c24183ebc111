/*
 * Request message carrying a reported position, made up of the resolved location and the device
 * location, the user who sent it, what the position is associated with, request and response
 * timestamps, free text, and a validity flag. The static block passes this class to TypeNames
 * once, when the class is first initialized, so the registration is in place before any instance
 * is built. Fields are filled either through setters or through the eight-argument constructor,
 * which assigns them all without checks.
 */
package com.lanlevia.common.messages;

import com.lanlevia.core.configuration.TypeNames;

import java.util.Date;

public class SubmitLocationRequest
{
    /**
     * Static initializer: runs once, at class initialization before the first constructor call,
     * pairing this class with a fixed name string.
     */
    static
    {
        TypeNames.register(SubmitLocationRequest.class,
            "Consilium.TASKMobile.Location.Messages.SubmitLocationRequest, Consilium.TASKMobile.Location.Messages");
    }

    /**
     * Declared as the base type, so it can hold a VisitAssociationType or another subclass.
     */
    private AssociationType association;

    private LocationInfoType deviceLocation;

    private LocationInfoType location;

    private Date requestTime;

    private Date responseTime;

    private String text;

    private UserType user;

    /**
     * Defaults to false, so a request built with the no-argument constructor reports an invalid
     * location until set.
     */
    private boolean validLocation;

    public SubmitLocationRequest()
    {
    }

    public AssociationType getAssociation()
    {
        return this.association;
    }

    public LocationInfoType getDeviceLocation()
    {
        return this.deviceLocation;
    }

    public LocationInfoType getLocation()
    {
        return this.location;
    }

    public Date getRequestTime()
    {
        return this.requestTime;
    }

    public Date getResponseTime()
    {
        return this.responseTime;
    }

    public String getText()
    {
        return this.text;
    }

    public UserType getUser()
    {
        return this.user;
    }

    public boolean isValidLocation()
    {
        return this.validLocation;
    }

    public void setAssociation(AssociationType value)
    {
        this.association = value;
    }

    public void setDeviceLocation(LocationInfoType value)
    {
        this.deviceLocation = value;
    }

    public void setLocation(LocationInfoType value)
    {
        this.location = value;
    }

    public void setRequestTime(Date value)
    {
        this.requestTime = value;
    }

    public void setResponseTime(Date value)
    {
        this.responseTime = value;
    }

    public void setText(String value)
    {
        this.text = value;
    }

    public void setUser(UserType value)
    {
        this.user = value;
    }

    public void setValidLocation(boolean value)
    {
        this.validLocation = value;
    }

    public SubmitLocationRequest(LocationInfoType location, LocationInfoType deviceLocation,
        AssociationType association, UserType user, Date requestTime, Date responseTime, String text,
        boolean validLocation)
    {
        this.location = location;
        this.deviceLocation = deviceLocation;
        this.association = association;
        this.user = user;
        this.requestTime = requestTime;
        this.responseTime = responseTime;
        this.text = text;
        this.validLocation = validLocation;
    }
}
