package com.lanlevia;

import android.app.Activity;
import android.app.Application;

import androidx.work.Configuration;

import com.lanlevia.common.service.sync.SyncError;
import com.lanlevia.common.service.sync.SyncResult;
import com.lanlevia.common.service.sync.SyncRunningEvent;
import com.lanlevia.common.service.sync.SyncStartedEvent;
import com.lanlevia.common.service.sync.SyncStatus;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import di.ServiceLocator;
import com.lanlevia.shell.ui.PasswordExpiryReminderFragment;
import com.lanlevia.shell.ui.ShowPasswordExpiryDateReminder;

/**
 * The application class named in the manifest. It holds the process-wide UI state that screens
 * share: the activity in front, whether an external app was launched from the app, and the
 * forced-password-change flags read by the sign-in and change-password screens.
 */
public class BaseApplication extends Application implements Configuration.Provider {

    private static Activity currentActivity;
    private static boolean externalActivityActive;
    private static boolean changePasswordFragmentShowing;
    private static boolean originallyForcePasswordChange;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static boolean isExternalActivityActive() {
        return externalActivityActive;
    }

    public static void setExternalActivityActive(boolean active) {
        externalActivityActive = active;
    }

    public static boolean isChangePasswordFragmentShowing() {
        return changePasswordFragmentShowing;
    }

    public static void setIsChangePasswordFragmentShowing(boolean showing) {
        changePasswordFragmentShowing = showing;
    }

    public static boolean getIsOriginallyForcePasswordChange() {
        return originallyForcePasswordChange;
    }

    public static void setIsOriginallyForcePasswordChange(boolean forced) {
        originallyForcePasswordChange = forced;
    }

    /** WorkManager's settings, read when it is first used (WorkManager initialises on demand). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    // Held here because the aggregator keeps its handlers weakly.
    private final MessageHandler<ShowPasswordExpiryDateReminder> passwordExpiryReminderHandler =
            new MessageHandler<ShowPasswordExpiryDateReminder>() {
                @Override
                public void perform(ShowPasswordExpiryDateReminder message) {
                    PasswordExpiryReminderFragment.showPasswordExpiryFragment(message.getMessage(), message.getDays());
                }
            };

    // The sync's progress kept in SyncStatus, which home reads for its header and counts.
    private final MessageHandler<SyncStartedEvent> syncStarted = SyncStatus::reportStarted;
    private final MessageHandler<SyncRunningEvent> syncRunning = SyncStatus::reportRunning;
    private final MessageHandler<SyncResult> syncComplete = SyncStatus::reportComplete;
    private final MessageHandler<SyncError> syncError = SyncStatus::reportError;

    /**
     * Called when the start-up reaches sign-in: the shell's app-wide events are handled from
     * then on, whichever screen is in front.
     */
    public void subscribeShellEventListeners() {
        EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.unsubscribe(ShowPasswordExpiryDateReminder.class, passwordExpiryReminderHandler);
        eventAggregator.subscribeWithThread(ShowPasswordExpiryDateReminder.class, passwordExpiryReminderHandler, ThreadMode.UIThread);
        eventAggregator.unsubscribe(SyncStartedEvent.class, syncStarted);
        eventAggregator.unsubscribe(SyncRunningEvent.class, syncRunning);
        eventAggregator.unsubscribe(SyncResult.class, syncComplete);
        eventAggregator.unsubscribe(SyncError.class, syncError);
        eventAggregator.subscribeDefault(SyncStartedEvent.class, syncStarted);
        eventAggregator.subscribeDefault(SyncRunningEvent.class, syncRunning);
        eventAggregator.subscribeDefault(SyncResult.class, syncComplete);
        eventAggregator.subscribeDefault(SyncError.class, syncError);
    }
}
