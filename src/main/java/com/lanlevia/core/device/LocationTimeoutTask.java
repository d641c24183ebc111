/*
 * Runs when a location request's wait ends. Unless the listener has already finished, it stops the
 * listener's updates and reports the best fix seen as OK, or Timeout if there was none.
 */
package com.lanlevia.core.device;

import android.location.LocationManager;

public class LocationTimeoutTask implements Runnable {
    private final SingleLocationListener listener;
    private final LocationProvider.LocationCallback callback;
    private final LocationManager locationManager;

    public LocationTimeoutTask(LocationManager locationManager, SingleLocationListener listener, LocationProvider.LocationCallback callback) {

        if (listener == null) throw new IllegalArgumentException("manager");
        if (locationManager == null) throw new IllegalArgumentException("manager");
        if (callback == null) throw new IllegalArgumentException("callback");

        this.listener = listener;
        this.callback = callback;
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        if (listener.isDone()) return;

        locationManager.removeUpdates(listener);

        // A fix may complete the listener between the first check and removeUpdates, so checking
        // again avoids a second report.
        if (listener.isDone()) return;

        // The best fix is reported as OK even if it never met the accuracy limit.
        if (listener.getLastLocation() != null)
            callback.onFinished(LocationStatus.OK, LocationProviderImpl.toLocation(listener.getLastLocation()));
        else callback.onFinished(LocationStatus.Timeout, null);
    }
}
