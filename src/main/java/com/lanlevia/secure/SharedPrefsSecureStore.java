/*
 * Stores one CryptoKeyData as JSON in the shared encrypted preferences file from
 * EncryptedPrefsBase, next to a marker entry that records initialization. No password takes part:
 * load ignores its argument and read passes null. The constructor also reports to the EventTracker
 * whether a StrongBox-backed master key was obtained.
 */
package com.lanlevia.secure;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.logging.EventTracker;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SharedPrefsSecureStore extends EncryptedPrefsBase implements PrefsSecureStore {

    private static final String CryptoManagerDataKey = "CryptoManagerData";
    private static final String ExistsDataKey = "ExistsData";
    private final SharedPreferences prefs;
    private final EventTracker crashReporter;

    public SharedPrefsSecureStore(Context context,
                                  EventTracker crashReporter) throws GeneralSecurityException, IOException {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        if (crashReporter == null) {
            throw new IllegalArgumentException("crashReporter");
        }

        MutableHolder<Boolean> strongBoxResultHolder = new MutableHolder<>();

        this.crashReporter = crashReporter;
        prefs = createEncryptedPrefs(context, strongBoxResultHolder);

        // The holder is set only when the master key was newly created or the StrongBox attempt
        // failed, so an existing key sends no event; a first-run success reports "SUCCESS", and a
        // fallback reports "FAILED".
        if (strongBoxResultHolder.getValue() != null) {
            String result = strongBoxResultHolder.getValue() ? "SUCCESS" : "FAILED";
            crashReporter.trackEventWithProperty("BEARER_STRONG_BOX_ENCRYPTION_REQUEST", "RESULT", result);
        }
    }

    @Override
    public void initialize() {
        // exists() checks only that this key is present; the stored 0 is never read.
        prefs.edit()
             .putInt(ExistsDataKey, 0)
             .apply();
    }

    @Override
    public void save(CryptoKeyData cryptoKeyData) {
        prefs.edit()
             .putString(CryptoManagerDataKey, GsonFactory.toJson(cryptoKeyData))
             .apply();
    }

    @Override
    public CryptoKeyData load(String password) {
        // The password is ignored; when nothing is saved, the empty string goes to
        // GsonFactory.fromJson.
        return GsonFactory.fromJson(
                CryptoKeyData.class,
                prefs.getString(CryptoManagerDataKey, ""));
    }

    @Override
    public boolean hasData() {
        // Any saved JSON counts as data; the content is not parsed here.
        return !prefs.getString(CryptoManagerDataKey, "").isEmpty();
    }

    @Override
    public void delete() {
        // clear() removes every entry in the shared file, including the exists marker and
        // BearerAuthStore's enrollment data, because both classes use the same file.
        prefs.edit()
             .clear()
             .apply();
    }

    @Override
    public boolean exists() {
        return prefs.contains(ExistsDataKey);
    }

    @Override
    public CryptoKeyData read() {
        // Passing null works because load ignores its password.
        return load(null);
    }
}
