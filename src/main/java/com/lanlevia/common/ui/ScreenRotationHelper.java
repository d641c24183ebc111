package com.lanlevia.common.ui;

import android.app.Activity;
import android.content.Intent;

import com.lanlevia.BaseApplication;
import com.lanlevia.visits.ui.VisitDetailActivity;
import com.lanlevia.visits.ui.VisitsAgendaActivity;

public class ScreenRotationHelper {
    private Integer screenOrientation;

    public static void lockScreenIfInLockedContext(Activity activity) {
        Intent intent = activity.getIntent();
        // SHOULD_ROTATE defaults to false, so intents without it lock the orientation.
        boolean shouldRotate = intent.getBooleanExtra("SHOULD_ROTATE", false);

        // The orientation is left unlocked when the intent asks for rotation
        if (!shouldRotate)
            UIUtils.lockScreenOrientation(activity);
    }

    /**
     * Lists the activities whose rotation state should be retained.
     */
    public static boolean shouldScreenRotate(Activity currentActivity) {
        // Each activity where we want to retain rotation state of application has to be listed here.
        return currentActivity instanceof VisitDetailActivity
                || currentActivity instanceof VisitsAgendaActivity;
    }

    public void lockOrientation(Activity activity) {
        // Saves the requested orientation before locking, so restoreOrientation can put it back.
        screenOrientation = activity.getRequestedOrientation();
        UIUtils.lockScreenOrientation(activity);
    }

    public void reset() {
        screenOrientation = null;
    }

    /**
     * Applies the saved value to whichever activity is current, which may not be the one that was
     * locked. The value is cleared either way, so it is applied at most once.
     */
    public void restoreOrientation() {
        if (screenOrientation == null) {
            return;
        }

        // The orientation is only restored when there is a current activity to apply it to.
        if (BaseApplication.getCurrentActivity() != null) {
            BaseApplication.getCurrentActivity().setRequestedOrientation(screenOrientation);
        }

        screenOrientation = null;
    }
}
