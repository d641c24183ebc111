/*
 * Mutable holder for a device's serial ID, device ID, processor and OS strings, all null until
 * set.
 */
package com.lanlevia.client.entities;

public class DeviceActivationRequest {

    /**
     * The serial ID and device ID are separate strings, stored as given with no check between
     * them.
     */
    private String deviceSerialId;
    private String deviceId;

    private String processor;
    private String os;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSerialId() {
        return deviceSerialId;
    }

    public String getOs() {
        return os;
    }

    public String getProcessor() {
        return processor;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSerialId(String deviceSerialId) {
        this.deviceSerialId = deviceSerialId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }
}
