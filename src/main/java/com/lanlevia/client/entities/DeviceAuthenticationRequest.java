/*
 * Device ID and device serial ID pair, both set in the constructor and changeable later.
 */
package com.lanlevia.client.entities;

public class DeviceAuthenticationRequest {

    private String deviceId;
    private String deviceSerialId;

    /**
     * Takes the device ID first and the serial ID second; since both are strings, swapped
     * arguments still compile.
     */
    public DeviceAuthenticationRequest(String deviceId, String deviceSerialId) {
        this.setDeviceId(deviceId);
        this.setDeviceSerialId(deviceSerialId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSerialId() {
        return deviceSerialId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSerialId(String deviceSerialId) {
        this.deviceSerialId = deviceSerialId;
    }
}
