/*
 * Contract for writing a SettingMap to a backing store and filling one from it.
 */
package com.lanlevia.core.configuration;

public interface SettingStorage {
	void save(SettingMap settings);

	void load(SettingMap settings);
}
