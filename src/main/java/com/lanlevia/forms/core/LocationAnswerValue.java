/*
 * Holds a location answer made of an optional device location and a list of marked locations. The
 * list starts empty and the getter returns it live, so callers add entries through it and can
 * count it without a null check.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.List;

public class LocationAnswerValue {
    private DeviceLocationValue deviceLocation;
    private List<MarkedLocationValue> markedLocationValues = new ArrayList<>();

    public DeviceLocationValue getDeviceLocation() {
        return deviceLocation;
    }

    public List<MarkedLocationValue> getMarkedLocationValues() {
        return markedLocationValues;
    }

    public void setDeviceLocation(DeviceLocationValue deviceLocation) {
        this.deviceLocation = deviceLocation;
    }
}
