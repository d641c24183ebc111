/*
 * Holds one position as plain mutable fields, filled through setters after the empty constructor.
 * Nothing checks ranges or units.
 */
package com.lanlevia.common.messages;

import java.util.Date;

/**
 * A device position as sent to the server.
 */
public class LocationInfoType
{
    /**
     * Until set, each double reads 0.0 and provider and time read null, so an unset latitude and
     * longitude look like the point 0,0 rather than missing.
     */
    private double accuracy;

    private double altitude;

    private double latitude;

    private double longitude;

    private String provider;

    private Date time;

    public LocationInfoType()
    {
    }

    public double getAccuracy()
    {
        return this.accuracy;
    }

    public double getAltitude()
    {
        return this.altitude;
    }

    public double getLatitude()
    {
        return this.latitude;
    }

    public double getLongitude()
    {
        return this.longitude;
    }

    public String getProvider()
    {
        return this.provider;
    }

    public Date getTime()
    {
        return this.time;
    }

    public void setAccuracy(double value)
    {
        this.accuracy = value;
    }

    public void setAltitude(double value)
    {
        this.altitude = value;
    }

    public void setLatitude(double value)
    {
        this.latitude = value;
    }

    public void setLongitude(double value)
    {
        this.longitude = value;
    }

    public void setProvider(String value)
    {
        this.provider = value;
    }

    /**
     * Keeps the given Date reference itself, so changing that Date object later also changes the
     * time held here.
     */
    public void setTime(Date value)
    {
        this.time = value;
    }
}
