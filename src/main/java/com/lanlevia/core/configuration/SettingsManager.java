/*
 * Owns the in-memory SettingMap and hands it to a SettingStorage for loading and saving. put
 * creates missing entries and updates existing ones in place. save clears the modified flags only
 * after the storage has written them.
 */
package com.lanlevia.core.configuration;

import com.lanlevia.core.MutableHolder;

import java.util.Objects;

public class SettingsManager {

	private SettingMap settings = new SettingMap();
	private SettingStorage storage;

	public SettingsManager(SettingStorage storage) {
		Objects.requireNonNull(storage, "storage");
		this.storage = storage;
	}

	private Setting getOrCreate(String key) {

		Setting setting = null;
		if (settings.containsKey(key)) {
			setting = settings.get(key);
		} else {
			setting = new Setting();
			setting.setName(key);
			settings.put(key, setting);
		}

		return setting;
	}

	/**
	 * A missing key returns a new empty Setting that is not added to the map, so changes made to
	 * it are never saved.
	 */
	public Setting get(String key) {
		if (settings.containsKey(key)) {
			return settings.get(key);
		} else {
			return new Setting();
		}
	}

	public boolean tryGet(String key, MutableHolder<Setting> setting) {
		if (settings.containsKey(key)) {
			setting.setValue(settings.get(key));
		} else {
			// Clearing the holder means a false result never leaves behind a setting from an
			// earlier call.
			setting.setValue(null);
		}
		return setting.getValue() != null;
	}

	public void load() {
		this.storage.load(this.settings);
	}

	public void save() {
		this.storage.save(this.settings);
		// Clearing after the write means an exception thrown by storage.save leaves the flags set
		// for the next attempt.
		this.settings.clearModified();
	}

	public void put(SettingScope scope, String key, Object value, boolean encrypt) {
		Setting setting = getOrCreate(key);
		setting.setScope(scope);
		setting.setEncrypt(encrypt);
		// A change of scope or encryption alone does not mark the setting modified; only a changed
		// value does, through setValue.
		setting.setValue(value);
	}

	public void putUser(String key, Object value) {
		put(SettingScope.User, key, value, false);
	}

}
