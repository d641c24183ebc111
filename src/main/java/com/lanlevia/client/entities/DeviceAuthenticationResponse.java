/*
 * Holds the setting key/value pairs returned for a device.
 */
package com.lanlevia.client.entities;

public class DeviceAuthenticationResponse {

    /**
     * Starts as an empty array, so it can be iterated without a null check unless setSettings is
     * passed null.
     */
    private SettingResponse[] settings = new SettingResponse[]{};

    public SettingResponse[] getSettings() {
        return settings;
    }

    public void setSettings(SettingResponse[] settings) {
        this.settings = settings;
    }
}
