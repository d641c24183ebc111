/*
 * Static holder for one process-wide StringResources; getSettings returns null until setSettings
 * runs.
 */
package com.lanlevia.core;

public class SettingsHolder {
    private static StringResources settings;

    public static StringResources getSettings() {
        return settings;
    }

    public static void setSettings(StringResources settings) {
        SettingsHolder.settings = settings;
    }
}
