package com.lanlevia;

import android.app.Activity;
import android.app.Application;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode2;
import di.ServiceLocator;
import com.lanlevia.shell.ui.PasswordExpiryReminderFragment;
import com.lanlevia.shell.ui.ShowPasswordExpiryDateReminder;

/**
 * The application class named in the manifest. It holds the process-wide UI state that screens
 * share: the activity in front, whether an external app was launched from the app, and the
 * forced-password-change flags read by the sign-in and change-password screens.
 */
public class BaseApplication extends Application {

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

    // Held here because the aggregator keeps its handlers weakly.
    private final MessageHandler<ShowPasswordExpiryDateReminder> passwordExpiryReminderHandler =
            new MessageHandler<ShowPasswordExpiryDateReminder>() {
                @Override
                public void perform(ShowPasswordExpiryDateReminder message) {
                    PasswordExpiryReminderFragment.showPasswordExpiryFragment(message.getMessage(), message.getDays());
                }
            };

    /**
     * Called when the start-up reaches sign-in: the shell's app-wide events are handled from
     * then on, whichever screen is in front.
     */
    public void subscribeShellEventListeners() {
        EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.unsubscribe(ShowPasswordExpiryDateReminder.class, passwordExpiryReminderHandler);
        eventAggregator.subscribeWithThread(ShowPasswordExpiryDateReminder.class, passwordExpiryReminderHandler, ThreadMode2.UIThread);
    }
}
