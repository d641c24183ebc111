package com.lanlevia.forms.core;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A point given by latitude and longitude, the base of the device and marked location values.
 */
public class LocationValue implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPosition(LatLng position) {
        this.latitude = position.latitude;
        this.longitude = position.longitude;
    }
}
