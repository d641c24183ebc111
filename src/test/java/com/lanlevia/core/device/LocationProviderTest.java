/*
 * Checks the location provider that the app container registers, using Robolectric's shadow of the
 * application's LocationManager. Each test builds the container and takes the provider from the
 * default service locator. It enables the GPS provider on the shadow, requests a location with a
 * timeout, and records every callback as its status plus any latitude. An accurate fix ends an
 * active request with OK, and a zero timeout ends it with Timeout once the main looper runs.
 * Without location permission the request is answered Disabled at once.
 */
package com.lanlevia.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.lanlevia.client.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;

/** The location provider the capture handlers use (bound by the app's start), with its timeout and permission check. */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets the tests enable providers and push fixes into the application's own
     * LocationManager.
     */
    private final ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Every callback appends one entry, so the list's length shows how many times the provider
     * answered a request.
     */
    private final List<String> results = new ArrayList<>();
    private LocationProvider provider;

    /**
     * The container is built first because the provider is looked up from the default locator that
     * this build fills.
     */
    private void start() {
        AppContainer.build();
        provider = ServiceLocator.getDefault().getInstance(LocationProvider.class);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Replaces the default locator with null, so each test starts from the container it builds
        // itself.
        ServiceLocator.build(null);
    }

    private void request(int timeoutSeconds) {
        // An entry is the status alone when no location comes with it, otherwise the status, a
        // space and the latitude: a fix at 53.8 gives "OK 53.8".
        provider.requestLocation(timeoutSeconds, (status, location) -> results.add(status + (location == null ? "" : " " + location.getLatitude())));
    }

    /**
     * Builds a GPS fix at the given latitude and accuracy, with a fixed longitude and the current
     * wall-clock time as its timestamp.
     */
    private static android.location.Location fix(double latitude, float accuracy) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-1.5);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void anAccurateFixEndsTheRequest() {
        // Permissions are granted before the container starts, so the provider finds them when the
        // request is made.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        request(30);
        assertTrue(provider.isActive());
        manager.simulateLocation(fix(53.8, 10));
        // The fix reaches the callback only once the main looper runs, so the looper is idled
        // before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A single entry shows that the fix with accuracy 10 ended the request, and that no later
        // timeout answered as well.
        assertEquals("[OK 53.8]", results.toString());
        assertFalse(provider.isActive());
    }

    @Test
    public void theTimeoutEndsARequestWithoutAFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        // A zero timeout runs at once: the clock is not moved on to the start's integrity check.
        request(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix after the timeout reaches nobody.
        manager.simulateLocation(fix(53.9, 5000));
        // Idling again delivers the late fix, if anything still listened for it; the results must
        // stay at the one Timeout entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Timeout]", results.toString());
        assertFalse(provider.isActive());
    }

    @Test
    public void withoutPermissionTheRequestIsDisabled() {
        // No permission is granted here, so the request is answered during the call itself,
        // without the looper running.
        start();
        request(30);
        assertEquals("[Disabled]", results.toString());
        assertFalse(provider.isActive());
    }
}
