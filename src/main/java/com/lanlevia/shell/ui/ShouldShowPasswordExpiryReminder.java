/*
 * Mutable event flag that starts true and stays true unless a subscriber, such as RestartManager
 * during sign-out, sets it false.
 */
package com.lanlevia.shell.ui;

public class ShouldShowPasswordExpiryReminder {

    private boolean showPasswordExpiryReminder = true;

    public boolean getShowPasswordExpiryReminder() {
        return showPasswordExpiryReminder;
    }

    public void setShowPasswordExpiryReminder(boolean value) {
        showPasswordExpiryReminder = value;
    }
}
