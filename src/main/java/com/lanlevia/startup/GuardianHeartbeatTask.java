/*
 * In the background, calls clearExpired on the guardian manager with the current time and its
 * loaded settings.
 */
package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.appinterop.guardian.GuardianManager;

import java.util.Date;

import di.ServiceLocator;

public class GuardianHeartbeatTask extends AsyncStartupStep {

    public GuardianHeartbeatTask(StartupActivity activity) {
        super(activity);
    }

    @Override
    protected void runInBackground(AsyncTask task) {
        GuardianManager guardianApi = ServiceLocator.getDefault().getInstance(GuardianManager.class);
        // This single Date is the cutoff handed to clearExpired.
        Date now = new Date();
        guardianApi.clearExpired(now, guardianApi.loadSettings());
    }
}
