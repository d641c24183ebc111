/*
 * Provides the device location in two ways. getLastLocation picks the newest cached fix that is
 * recent and accurate enough. requestLocation listens on every enabled non-passive provider until
 * a SingleLocationListener gets a good enough fix or a LocationTimeoutTask, posted through
 * ConfigProvider, ends the wait. Both methods first set the accuracy limit from the fine-location
 * permission, and a static counter shared by all instances backs isActive.
 */
package com.lanlevia.core.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;

import com.lanlevia.common.ui.PermissionHandler;

import dispatch.ConfigProvider;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LocationProviderImpl implements LocationProvider {

    /**
     * It is raised when listeners are registered and lowered in the completion callbacks, so
     * isActive reports whether a request is waiting.
     */
    private static final AtomicInteger activeRequests = new AtomicInteger(0);
    /**
     * isRecent rejects cached fixes older than 180 seconds.
     */
    private final int maxAgeSeconds = 180;
    /**
     * Limits are accuracy radii in metres chosen by updateAccuracyLimit: 100 with fine permission
     * and 100000 with coarse permission only.
     */
    private final int coarseAccuracyLimit = 100000;
    private final int fineAccuracyLimit = 100;
    private final Context context;
    private final LocationManager locationManager;
    private final ConfigProvider dispatcher;
    private final PermissionHandler permissionHandler;
    private int timeoutSeconds = 300;
    @SuppressWarnings({"FieldCanBeLocal", "MismatchedReadAndWriteOfArray"})
    private float accuracyLimit = 100;


    public LocationProviderImpl(Context context, ConfigProvider dispatcherFacade, PermissionHandler permissionHandler) {
        if (context == null) throw new IllegalArgumentException("context");
        if (dispatcherFacade == null) throw new IllegalArgumentException("dispatcherFacade");
        if (permissionHandler == null) throw new IllegalArgumentException("permissionHandler");

        this.context = context;
        this.dispatcher = dispatcherFacade;
        this.permissionHandler = permissionHandler;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (this.locationManager == null) throw new IllegalArgumentException("manager");
    }

    /**
     * Removes the passive provider from the given list in place, so a caller that iterates the
     * list afterwards skips it. A null list, or one holding only the passive provider, gives
     * false.
     */
    private boolean hasEnabledProvider(List<String> enabledProviders) {
        if (enabledProviders == null) return false;
        enabledProviders.remove(LocationManager.PASSIVE_PROVIDER);
        return (enabledProviders.size() > 0);
    }

    /**
     * Accepts a fix only if its accuracy is known (zero counts as unknown), within accuracyLimit,
     * and at most 180 seconds old; for example, a 50 m fix taken 200 seconds ago fails on age.
     */
    private boolean isRecent(android.location.Location mostAccurate) {
        if ((mostAccurate.getAccuracy() == 0) || (mostAccurate.getAccuracy() > accuracyLimit))
            return false;
        long currentTime = new Date().getTime();
        long locationTime = mostAccurate.getTime();
        return (currentTime - locationTime) <= maxAgeSeconds * 1000L;
    }

    private void updateAccuracyLimit() {
        if (permissionHandler.hasFineLocationPermission(context)) accuracyLimit = fineAccuracyLimit;
        else accuracyLimit = coarseAccuracyLimit;
    }

    /**
     * Converts to the app's Location and rounds accuracy to a whole number; for example, 12.6
     * becomes 13.
     */
    static Location toLocation(android.location.Location location) {
        return new Location(location.getProvider(),
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                Math.round(location.getAccuracy()),
                new Date(location.getTime()));
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastLocation() {

        // Returns null without coarse permission, before any LocationManager call is made.
        if (!permissionHandler.hasCoarseLocationPermission(context)) return null;

        updateAccuracyLimit();

        // Every provider, enabled or not, is queried. Among the fixes that pass isRecent the
        // newest wins, not the most accurate.
        List<String> enabledProviders = locationManager.getAllProviders();
        if (enabledProviders == null) return null;

        android.location.Location result = null;
        for (String provider : enabledProviders
        ) {
            android.location.Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && isRecent(location) && (result == null || (result.getTime() < location.getTime()))) {
                result = location;
            }
        }

        return result != null ? toLocation(result) : null;
    }

    @Override
    public boolean isProviderEnabled() {
        return hasEnabledProvider(locationManager.getProviders(true));
    }

    @Override
    public boolean isActive() {
        return activeRequests.get() > 0;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocation(int timeoutSeconds, LocationCallback callback) {
        this.timeoutSeconds = timeoutSeconds;
        if (callback == null) throw new IllegalArgumentException("callback");

        updateAccuracyLimit();

        // Runs once the listener holds a fix within the limit; it reports OK and lowers the
        // request count.
        SingleLocationListener listener = new SingleLocationListener(locationManager, accuracyLimit, location -> {
            callback.onFinished(LocationStatus.OK, toLocation(location));
            activeRequests.decrementAndGet();
        });

        List<String> enabledProviders = locationManager.getProviders(true);
        // This check runs after hasEnabledProvider has stripped the passive provider, so a device
        // with only passive enabled reports Disabled and leaves activeRequests untouched.
        if (!hasEnabledProvider(enabledProviders) || !permissionHandler.hasCoarseLocationPermission(context)) {
            callback.onFinished(LocationStatus.Disabled, null);
            return;
        }

        // Counted only once listening actually starts, matching the decrements in the completion
        // callbacks.
        activeRequests.incrementAndGet();
        for (String provider : enabledProviders
        ) {
            // Zero minimum time and distance ask each provider for every update, and one shared
            // listener keeps the best fix across all providers.
            locationManager.requestLocationUpdates(provider, 0, 0, listener);
        }

        LocationTimeoutTask timeout = new LocationTimeoutTask(locationManager, listener, (status, location) -> {
            callback.onFinished(status, location);
            activeRequests.decrementAndGet();
        });

        // Converts seconds to milliseconds; for example, 30 gives a 30000 ms delay.
        dispatcher.postDelayed(timeout, this.timeoutSeconds * 1000);
    }
}
