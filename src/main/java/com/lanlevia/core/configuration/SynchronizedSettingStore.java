/*
 * Wraps a SettingsManager so that each operation runs while holding this object's monitor. Reads
 * load from storage before looking a key up, and sync writes pending edits before reloading.
 */
package com.lanlevia.core.configuration;

import com.lanlevia.core.MutableHolder;

/**
 * Provides synchronised access to a setting store.
 */
public class SynchronizedSettingStore implements SettingStore {

	private final SettingsManager manager;

	public SynchronizedSettingStore(SettingStorage storage) {
		this.manager = new SettingsManager(storage);
	}

	@Override
	public boolean tryGet(String key, MutableHolder<Setting> result) {
		// Loading and lookup share one lock, so no put or sync can run between them.
		synchronized (this) {
			this.manager.load();
			return this.manager.tryGet(key, result);
		}
	}

	@Override
	public void putScoped(String key, Object value, SettingScope scope) {
		synchronized (this) {
			this.manager.put(scope, key, value, false);
		}
	}

	@Override
	public void putUser(String key, Object value) {
		// Delegates to putScoped, which takes the lock.
		putScoped(key, value, SettingScope.User);
	}

	@Override
	public void sync() {
		synchronized (this) {
			// Saving first clears the modified flags, so the reload that follows may replace those
			// entries with stored values.
			this.manager.save();
			this.manager.load();
		}
	}

	@Override
	public void putFlagged(SettingScope scope, String key, Object value, boolean setting) {
		synchronized (this) {
			this.manager.put(scope, key, value, setting);
		}
	}

	@Override
	public Setting get(String key) {
		synchronized (this) {
			this.manager.load();
			return this.manager.get(key);
		}
	}

	@Override
	public void load() {
		synchronized (this) {
			this.manager.load();
		}
	}

}
