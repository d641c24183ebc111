/*
 * Stores the home screen's visit and bulletin counts, and its "none" flags, in the default
 * SharedPreferences for the given context. Each getter and setter fetches the preferences afresh,
 * so instances built from the same context share the same values. Writes use commit, which
 * completes synchronously before returning. reset removes all five keys in a single commit.
 */
package com.lanlevia.shell.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlevia.common.service.BulletinVisitState;

/***
 * Provides a simple key-value store for basic application state associated with the home
 * screen. Wrapper around {@link SharedPreferences}.
 */
public class HomeActionsStateStore implements BulletinVisitState {

	/**
	 * Must be non-null; it is used only to reach the default shared preferences.
	 */
	private Context context;

    /**
     * These are the stored key names. Renaming one leaves values already saved under the old name
     * unreachable, and reads fall back to the defaults.
     */
    private static String VISIT_NEW_COUNT_KEY = "VISIT_NEW_COUNT";
    private static String VISIT_OUTSTANDING_COUNT_KEY = "VISIT_OUTSTANDING_COUNT";
    private static String BULLETIN_COUNT_KEY = "BULLETINS_COUNT";
    /**
     * Despite its name, this key holds the "no visits" flag read by isNoVisits.
     */
    private static String ANY_VISITS_KEY = "VISIT_NO_VISIT";
    private static String ANY_BULLETIN_KEY = "NO_BULLETINS";

	public HomeActionsStateStore(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context");
		}

		this.context = context;
	}

	@Override
	public void setNewVisitCount(int value) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit().putInt(VISIT_NEW_COUNT_KEY, value).commit();
	}

	@Override
	public void setOutstandingVisitCount(int value) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit().putInt(VISIT_OUTSTANDING_COUNT_KEY, value).commit();
	}

	@Override
	public void setBulletinCount(int value) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit().putInt(BULLETIN_COUNT_KEY, value).commit();
	}

	@Override
	public int getNewVisitCount() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Counts read 0 when never set or after reset.
        return defaultPrefs.getInt(VISIT_NEW_COUNT_KEY, 0);
	}

	@Override
	public int getOutstandingVisitCount() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getInt(VISIT_OUTSTANDING_COUNT_KEY, 0);
	}

	@Override
	public int getBulletinCount() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getInt(BULLETIN_COUNT_KEY, 0);
	}

	@Override
	public boolean isNoVisits() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag defaults to true, so before any write or after reset the store reports no
        // visits. isNoBulletins behaves the same way.
        return defaultPrefs.getBoolean(ANY_VISITS_KEY, true);
	}

	@Override
	public boolean isNoBulletins() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(ANY_BULLETIN_KEY, true);
	}

	@Override
	public void setNoVisits(boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(ANY_VISITS_KEY, value).commit();
	}

	@Override
	public void setNoBulletins(boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(ANY_BULLETIN_KEY, value).commit();
	}

	@Override
	public void reset() {
		// One editor applies all five removals in one commit. Afterwards the getters return their
		// defaults: 0 for counts and true for flags.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		editor.remove(VISIT_NEW_COUNT_KEY);
		editor.remove(VISIT_OUTSTANDING_COUNT_KEY);
		editor.remove(ANY_VISITS_KEY);
		editor.remove(BULLETIN_COUNT_KEY);
		editor.remove(ANY_BULLETIN_KEY);
		editor.commit();
	}
}
