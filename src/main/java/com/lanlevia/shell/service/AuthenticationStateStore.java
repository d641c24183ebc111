/*
 * Persists, as a long in the app's default SharedPreferences under one fixed key, the time a
 * password-expiry reminder was last shown. The constructor rejects a null context.
 */
package com.lanlevia.shell.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlevia.common.service.PasswordExpiryState;

/**
 * Stores the authentication state
 */
public class AuthenticationStateStore implements PasswordExpiryState
{
    private final String PASSWORD_EXPIRY_REMINDER_DATE_KEY = "PASSWORD_EXPIRY_REMINDER_DATE_KEY";

    private final Context context;

    public AuthenticationStateStore(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context");
        }
        this.context = context;
    }

    @Override
    public long getPasswordExpiryReminderShownDate()
    {
        long date = -1;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Returns -1 when nothing has been stored yet.
        date = preferences.getLong(PASSWORD_EXPIRY_REMINDER_DATE_KEY, -1);

        return date;
    }

    @Override
    public void setPasswordExpiryReminderShownDate(long expiryTime)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(PASSWORD_EXPIRY_REMINDER_DATE_KEY, expiryTime);
        // commit writes synchronously, so the value is saved before the setter returns.
        editor.commit();
    }
}
