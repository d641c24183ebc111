/*
 * Persists a single EnrollmentData as JSON under one key in the encrypted preferences that
 * EncryptedPrefsBase opens, exposing it through ValueStore's save, read and clear. The constructor
 * opens the preferences once, and every later call edits that instance, with writes applied
 * asynchronously.
 */
package com.lanlevia.secure;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.device.EnrollmentData;
import com.lanlevia.core.device.ValueStore;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class BearerAuthStore extends EncryptedPrefsBase implements ValueStore {

    private static final String BearerAuthDataKey = "BearerAuthenticationDetails";
    private final SharedPreferences prefs;

    public BearerAuthStore(Context context) throws GeneralSecurityException, IOException {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        // A fresh holder is passed and never looked at again, so unlike SharedPrefsSecureStore
        // this class reports no StrongBox result.
        prefs = createEncryptedPrefs(context, new MutableHolder<>());
    }

    @Override
    public void clear() {
        prefs.edit().remove(BearerAuthDataKey).apply();
    }

    @Override
    public void save(EnrollmentData enrollmentData) {
        prefs.edit()
             .putString(BearerAuthDataKey, GsonFactory.toJson(enrollmentData))
             .apply();
    }

    @Override
    public EnrollmentData read() {
        // When nothing has been saved, the empty string is what reaches GsonFactory.fromJson.
        return GsonFactory.fromJson(
                EnrollmentData.class,
                prefs.getString(BearerAuthDataKey, ""));
    }
}
