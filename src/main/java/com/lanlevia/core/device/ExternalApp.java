package com.lanlevia.core.device;

import android.content.Context;
import android.content.Intent;

/**
 * Describes this device by name, id, IP address, CPU ABI and OS description.
 */
public interface ExternalApp {
    String getIpAddress();

    String getCpuAbi();

    String getName();

    String getId();

    String getOsDescription();

    boolean matches(Context context, Intent intent);

    void setDeviceName(String deviceName);
}
