/*
 * Keeps push registration values in the app's default shared preferences: a stored string, a token
 * key and a pending-registration flag. Each call fetches the preferences again, and each write
 * uses commit, which writes synchronously, so a value is saved before the setter returns.
 */
package com.lanlevia.shell.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanlevia.common.service.RegistrationTokenStore;

import java.util.UUID;

public class PushKeyStore implements RegistrationTokenStore {
	private static final String KEY = "com.lanlevia.push.apid";
	private static final String TOKEN_KEY = "com.lanlevia.push.token";
	private static final String PENDING_REGISTRATION_KEY = "com.lanlevia.push.pending.registration";
	private final Context context;

	public PushKeyStore(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context");

		this.context = context;
	}

	@Override
	public String get() {
		// Returns null while nothing has been stored under this key.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
	}

	@Override
	public String getTokenKey() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(TOKEN_KEY, null);
	}

	@Override
	public boolean isPendingRegistration() {
		// Defaults to false, so a device that never set the flag counts as having no pending
		// registration.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PENDING_REGISTRATION_KEY, false);
	}
	
	@Override
	public void resetTokenKey() {
		// Replaces the token key with a new random UUID string, so a token key read earlier no
		// longer matches.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(TOKEN_KEY, UUID.randomUUID().toString()).commit();
	}

	@Override
	public void setPendingRegistration(boolean flag) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PENDING_REGISTRATION_KEY, flag).commit();
	}

	@Override
	public void store(String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, value).commit();
	}
}
