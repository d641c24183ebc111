package com.lanlevia.core.configuration;

import com.lanlevia.core.MutableHolder;

/**
 * A store for application settings.
 */
public interface SettingStore {
	/**
	 * Fills result with the setting for key and returns whether one was found.
	 */
	boolean tryGet(String key, MutableHolder<Setting> result);

	void putScoped(String key, Object value, SettingScope scope);

	void putUser(String key, Object value);

	void sync();

	/**
	 * In SynchronizedSettingStore the last argument becomes the encrypt flag.
	 */
	void putFlagged(SettingScope scope, String key, Object value, boolean setting);

	Setting get(String key);

	/**
	 * Loads the settings from storage.
	 */
	void load();
}
