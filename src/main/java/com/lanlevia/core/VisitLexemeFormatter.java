/*
 * Supplies the word the UI uses for a visit, singular or plural and optionally capitalised, picked
 * by a mode of 1 for contact, 2 for case and anything else for visit. The mode is read from
 * default shared preferences under VISIT_LEXEME. Once startup is initialised and the service
 * locator returns a setting store holding that key, the setting's value wins and is written to
 * preferences when it differs, so reads made before initialisation get the latest value. Each
 * format call reads the mode again.
 */
package com.lanlevia.core;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lanlevia.R;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.startup.StartupSequence;

import di.ServiceLocator;

public class VisitLexemeFormatter implements TextProvider
{
	public static final String VISIT_LEXEME = "TM.VISITLEXEME";
	public static final int    VISIT        = 0;
	public static final int    CONTACT      = 1;
	public static final int    CASE         = 2;
	/**
	 * Used both to load the strings and to reach the default shared preferences.
	 */
	private             Context context;

	public VisitLexemeFormatter(Context context)
	{
		this.context = context;
	}

	@Override
	public String format(boolean singular, boolean initCap)
	{
		String value = singular ? getSingular(context) : getPlural(context);

		if (initCap)
		{
			// Upper-cases only the first character; the resource string must be non-empty, or
			// substring throws.
			return value.substring(0, 1)
			            .toUpperCase() + value.substring(1);
		}

		return value;
	}

	private static String getSingular(Context context)
	{
		String text;
		switch (getStoredMode(context))
		{
			case CONTACT:
				text = context.getResources()
				              .getText(R.string.lex_contact_singular)
				              .toString();
				break;
			case CASE:
				text = context.getResources()
				              .getText(R.string.lex_case_singular)
				              .toString();
				break;

			default:
				text = context.getResources()
				              .getText(R.string.lex_visit_singular)
				              .toString();
		}
		return text;
	}

	private static String getPlural(Context context)
	{
		String text;
		final int mode = getStoredMode(context);
		switch (mode)
		{
			case CONTACT:
				text = context.getResources()
				              .getText(R.string.lex_contact_plural)
				              .toString();
				break;
			case CASE:
				text = context.getResources()
				              .getText(R.string.lex_case_plural)
				              .toString();
				break;

			default:
				text = context.getResources()
				              .getText(R.string.lex_visit_plural)
				              .toString();
		}
		return text;
	}

	/**
	 * Preferences are read first because they are the answer whenever the locator, the initialised
	 * startup, the store or the setting is missing.
	 */
	private static int getStoredMode(Context context)
	{
		final int modeFromPreferences = readPreferredMode(context);
		final ServiceLocator provider   = ServiceLocator.getDefault();
		if (provider != null && StartupSequence.isInitialised())
		{
			SettingStore store = (SettingStore) provider.getInstance(SettingStore.class);
			if (store != null)
			{
				final Setting setting = store.get(VISIT_LEXEME);
				if (setting != null)
				{
					final int modeFromCloud = setting.getInt(0);
					if (modeFromPreferences == modeFromCloud)
					{
						return modeFromPreferences;
					}

					// Saved with apply, so the write finishes in the background and this call
					// returns the setting's value at once.
					storeMode(context, modeFromCloud);
					return modeFromCloud;
				}
			}
		}

		return modeFromPreferences;
	}

	private static int readPreferredMode(Context context)
	{
		// A missing key gives 0, the visit wording.
		return PreferenceManager.getDefaultSharedPreferences(context)
			.getInt(VISIT_LEXEME, 0);
	}

	private static void storeMode(Context context, int mode)
	{
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putInt(VISIT_LEXEME, mode)
			.apply();
	}
}
