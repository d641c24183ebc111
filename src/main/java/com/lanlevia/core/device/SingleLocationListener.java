/*
 * Collects fixes from one or more providers and keeps the most accurate one. Once that fix is
 * within the limit, it marks itself done, stops updates and hands the fix to the callback.
 * LocationTimeoutTask reads isDone and getLastLocation when the wait runs out.
 */
package com.lanlevia.core.device;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lanlevia.core.MessageHandler;

public class SingleLocationListener implements LocationListener {
    private final float accuracyLimit;
    private final LocationManager locationManager;
    private final MessageHandler<android.location.Location>  callback;

    private boolean  done;
    private android.location.Location  lastLocation;

    public SingleLocationListener(LocationManager locationManager, float accuracyLimit, MessageHandler<android.location.Location>  callback) {

        this.locationManager = locationManager;
        this.accuracyLimit = accuracyLimit;
        this.callback = callback;
    }

    public android.location.Location getLastLocation() {
        return lastLocation;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Synchronized so that fixes from several providers update lastLocation and done one at a
        // time.
        synchronized (this) {
            // Zero accuracy means the accuracy is unknown, so the fix is skipped.
            if (location.getAccuracy() == 0.0f) return;

            // A smaller accuracy radius is better. With a limit of 100, fixes of 250 and then 80
            // first keep 250, then replace it with 80, which completes the request.
            if (lastLocation == null || (location.getAccuracy() < lastLocation.getAccuracy()))
                lastLocation = location;

            if (lastLocation.getAccuracy() <= accuracyLimit) {
                done = true;
                locationManager.removeUpdates(this);
                callback.perform(lastLocation);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
