package com.lanlevia.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lanlevia.BaseApplication;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.startup.StartupSequence;

import di.ServiceLocator;

/**
 * Target of notification taps: closes itself straight away and, once stopped, opens the home screen
 * if startup has finished, no tracked activity is running and no external activity is active.
 */
public class BringToFront extends Activity {

    private int getSyncCount() {
        ForegroundActivityTracker activityTracker = ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class);
        return activityTracker.getActivityCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Finished at once so this screen is never left showing; any navigation happens from
        // onStop.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Captured because this inside the Runnable refers to the Runnable.
        final Activity activity = this;

        // check again after a short delay whether the home screen needs to be opened
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
        // Evaluated when the runnable fires, 750 ms after onStop. If any check fails, nothing
        // opens.
        if (StartupSequence.isInitialised() && getSyncCount() == 0) {
            if (!BaseApplication.isExternalActivityActive()) {
                        Intent i = new Intent(activity, HomeActivity.class);
                        startActivity(i);
            }
        }
            }
        }, 750);
    }
}
