package com.lanlevia.core.device;

import java.util.Date;

/**
 * A position fix as the app keeps it: the provider that gave it, latitude, longitude, altitude,
 * accuracy in whole metres and the time of the fix.
 */
public class Location {
    private final String provider;
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final int accuracy;
    private final Date time;

    public Location(String provider, double latitude, double longitude, double altitude, int accuracy, Date time) {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public String getProvider() {
        return provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public Date getTime() {
        return time;
    }
}
