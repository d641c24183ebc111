package com.lanlevia;

import android.app.Activity;
import android.app.Application;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode2;
import com.lanlevia.shell.ui.PasswordExpiryReminderFragment;
import com.lanlevia.shell.ui.ShowPasswordExpiryDateReminder;

import di.ServiceLocator;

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

    /**
     * The password-expiry reminder that common/ui/PasswordExpiryReminder publishes is shown over the
     * activity in front.
     */
    private final MessageHandler<ShowPasswordExpiryDateReminder> showPasswordExpiryReminder =
            new MessageHandler<ShowPasswordExpiryDateReminder>() {
                @Override
                public void perform(ShowPasswordExpiryDateReminder message) {
                    PasswordExpiryReminderFragment.showPasswordExpiryFragment(message.getMessage(), message.getDays());
                }
            };

    /**
     * Called by the startup's ActivityStartup once the user has signed in. Subscribing the same
     * handler again replaces nothing, so each start after a sign-out unsubscribes first.
     */
    public void subscribeShellEventListeners() {
        EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.unsubscribe(ShowPasswordExpiryDateReminder.class, showPasswordExpiryReminder);
        eventAggregator.subscribeWithThread(ShowPasswordExpiryDateReminder.class, showPasswordExpiryReminder, ThreadMode2.UIThread);
    }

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
}
