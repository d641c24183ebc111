/*
 * Decides when the app should make the user re-enter credentials, and launches the unlock screen.
 * The lock delay is the session's attempt count taken as minutes. shouldLockScreen compares
 * elapsed realtime with the last activity time plus that delay. lockScreen starts
 * UnlockScreenActivity and, when the caller has a fixed orientation, passes the current rotation
 * and orientation along.
 */
package com.lanlevia.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;

import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.core.DateUtils;
import com.lanlevia.startup.UnlockScreenActivity;

/**
 * Provides methods necessary to implement interruption of device usage until credentials are re-entered.
 */
public class ScreenLock {
    private final AuthenticationSession authenticationService;

    public ScreenLock(AuthenticationSession authenticationService) {
        this.authenticationService = authenticationService;
    }

    private long getLockTimeInMillis() {
        // For example, a count of 3 yields three minutes in milliseconds; shouldLockScreen treats
        // any negative result as locking being switched off.
        return DateUtils.minutesToMillis(authenticationService.getAttemptCount());
    }

    public void lockScreen(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, UnlockScreenActivity.class);

        // Storing information about screen orientation to later recreate the state of the device
        if (currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
            intent.putExtra("LOCKED_SCREEN_ROTATION", currentActivity.getWindowManager().getDefaultDisplay().getRotation());
            intent.putExtra("LOCKED_SCREEN_ORIENTATION", currentActivity.getResources().getConfiguration().orientation);
        }

        currentActivity.startActivity(intent);
    }

    public boolean shouldLockScreen(Activity currentActivity, long lastActivityTimeInMillis) {
        long lockTime = getLockTimeInMillis();

        // Keeps the unlock screen from being launched again on top of itself.
        boolean isNotLockScreen = !(currentActivity instanceof UnlockScreenActivity);
        // Zero counts as set up: with a lock time of 0 the screen locks as soon as the last
        // activity time is reached.
        boolean isTimeSetupInSettings = lockTime > -1;
        // lastActivityTimeInMillis must be on the elapsedRealtime clock; e.g. last activity at
        // 100000 with a 60000 lock time locks once elapsedRealtime reaches 160000.
        boolean isLockTimeExpired = SystemClock.elapsedRealtime() >= lastActivityTimeInMillis + lockTime;

        return isTimeSetupInSettings && isNotLockScreen && isLockTimeExpired;
    }

}
