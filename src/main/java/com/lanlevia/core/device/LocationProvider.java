/*
 * Contract for location access: a cached recent fix, provider and activity checks, and a timed
 * request reported through LocationCallback.
 */
package com.lanlevia.core.device;

public interface LocationProvider {
    Location getLastLocation();

    boolean isProviderEnabled();

    boolean isActive();

    void requestLocation(int  timeoutSeconds, LocationCallback  callback);
    interface LocationCallback {
        void onFinished(LocationStatus  status, Location  location);
    }
}
