package com.lanlevia.core.configuration;

/**
 * A scope for the setting.
 */
public enum SettingScope {
	/**
	 * The setting is not tied to a user.
	 */
	Global,
	/**
	 * Stored like User: its rows carry the user's ID and reload with User scope.
	 */
	Server,
	/**
	 * The setting is tied to the authenticated user.
	 */
	User
}
