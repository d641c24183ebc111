/*
 * Thin wrapper over the Android Geocoder, behind IGeoCoder. getFromLocationName forwards the name
 * and result limit, and it throws IOException when the lookup cannot be completed.
 */
package com.lanlevia.visits.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class GeoCoder implements IGeoCoder {
    private Geocoder geocoder;

    public GeoCoder(Context context) {
        this.geocoder = new Geocoder(context);
    }

    @Override
    public List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        return geocoder.getFromLocationName(locationName, maxResults);
    }
}
