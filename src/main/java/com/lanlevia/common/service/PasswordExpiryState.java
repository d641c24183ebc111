/*
 * Stores when the password expiry reminder was last shown, as a long.
 */
package com.lanlevia.common.service;

public interface PasswordExpiryState {
    long getPasswordExpiryReminderShownDate();

    void setPasswordExpiryReminderShownDate(long date);
}
