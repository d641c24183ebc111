/*
 * Drives PermissionHandler against a BaseActivityTest.Screen with Robolectric's permission
 * shadows, and the test plays the system's part by hand. ask() launches the PermissionActivity the
 * handler started, and answer() delivers a permission result to it and runs posted work. Each
 * callback appends "granted" or "denied" to outcome, so both the order and the number of calls can
 * be checked as one string. The container holds a singleton aggregator and handler plus
 * ScreenRotationHelper, and tearDown clears it. The last test checks that ScreenRotationHelper
 * locks the orientation and restores it only once.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import di.ServiceLocator;

/**
 * The permission flow as the screens use it: PermissionHandler (a singleton, as ActivityStartup
 * registers it) asks through the transparent PermissionActivity, whose result it hands back to the
 * screen's callbacks; a refusal shows the settings snackbar, and "don't ask again" is remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private BaseActivityTest.Screen screen;
    private PermissionHandler handler;
    /**
     * Collects callback results across calls; tests clear it with setLength(0) when they start
     * over.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void setUp() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerSingleton(EventAggregator.class, DefaultEventAggregator.class);
        locator.register(ScreenRotationHelper.class, ScreenRotationHelper.class);
        locator.registerSingleton(PermissionHandler.class, PermissionHandler.class);
        ServiceLocator.build(locator);
        // Taken from the container, so the test holds the same singleton that the screen's
        // requests go through.
        handler = locator.getInstance(PermissionHandler.class);
        screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
    }

    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    /** Starts the PermissionActivity the handler asked for, as the system would. */
    private PermissionActivity ask() {
        // The shadow recorded the intent the handler started from the screen; the assertion fails
        // if it is not PermissionActivity.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        // Built with the handler's intent so it gets the same extras. Idling the main looper runs
        // its posted work, so its permission request reaches the shadow.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void answer(PermissionActivity activity, String[] permissions, int... results) {
        // Reuses the request code of the activity's last request, so the result matches the
        // request it is waiting on.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGrantedCameraRunsTheScreensActionAndARefusalOffersTheSettings() {
        // The permission is already granted, so the granted callback runs at once with no
        // PermissionActivity started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        handler.requestCameraPermission(screen, () -> outcome.append("granted"), () -> outcome.append("denied"));
        assertEquals("granted", outcome.toString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        outcome.setLength(0);
        handler.requestCameraPermission(screen, () -> outcome.append("granted"), () -> outcome.append("denied"));
        PermissionActivity activity = ask();
        // Camera is the first permission in the request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, new String[] {Manifest.permission.CAMERA}, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", outcome.toString());
        // After handing back the result, PermissionActivity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationCountsAsGrantedWithCoarseAlone() {
        handler.requestLocationPermission(screen, () -> outcome.append("granted"), () -> outcome.append("denied"));
        // Fine is denied and coarse is granted, and that still counts as granted.
        answer(ask(), new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", outcome.toString());
    }

    @Test
    public void dontAskAgainIsRememberedUntilThePermissionIsGranted() {
        // With the rationale flag set, the handler shows a rationale dialog before any system
        // request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        handler.requestLocationPermission(screen, () -> outcome.append("granted;"), () -> outcome.append("denied;"));
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button refuses; the denied callback runs and the refusal is remembered.
        rationale.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied;", outcome.toString());

        // Asked again: refused at once, with neither dialog nor system request.
        handler.requestLocationPermission(screen, () -> outcome.append("granted;"), () -> outcome.append("denied;"));
        assertEquals("denied;denied;", outcome.toString());
        // The latest dialog is still the first one, so the second call showed no new dialog.
        assertSame(rationale, ShadowAlertDialog.getLatestDialog());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Granted in the system settings: the remembered refusal is forgotten.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Now granted, so this call reports granted and the remembered refusal is dropped. With
        // the grant revoked and no rationale, the next call goes to the system request and stays
        // pending, which is why outcome gains nothing more.
        handler.requestLocationPermission(screen, () -> outcome.append("granted;"), () -> outcome.append("denied;"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        handler.requestLocationPermission(screen, () -> outcome.append("granted;"), () -> outcome.append("denied;"));
        assertEquals("denied;denied;granted;", outcome.toString());
        // Confirms that the pending call started PermissionActivity; no answer is given.
        ask();
    }

    @Test
    public void aLockedScreenGetsItsOrientationBackOnce() {
        ScreenRotationHelper rotation = ServiceLocator.getDefault().getInstance(ScreenRotationHelper.class);
        // A non-portrait value is set first, so restoring has something to bring back.
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Locking pins the screen to portrait and keeps the previous orientation.
        rotation.lockOrientation(screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        rotation.restoreOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.getRequestedOrientation());
        // The second restore leaves portrait in place, which shows the saved orientation is
        // applied only once.
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rotation.restoreOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }
}
