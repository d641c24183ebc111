/*
 * Reports device details for the ExternalApp interface. Most getters read Android platform values
 * on each call. getName depends on the activation configuration and shares the name field with
 * setDeviceName.
 */
package com.lanlevia.core.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lanlevia.client.ActivationService;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.core.InstallationIdentity;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.AppLogger;

import di.ServiceLocator;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Reports device details: name, installation id, IP address, CPU ABI and OS description.
 */
public class DeviceInfoProvider implements ExternalApp {

    private final Context context;
    private String name;
    private final AppLogger logger;

    public DeviceInfoProvider(Context applicationContext, AppLogger logger) {

        this.context = applicationContext;
        this.logger = logger;
    }

    @Override
    public void setDeviceName(String name) {
        this.name = name;
    }

    @Override
    public String getIpAddress() {
        try {

            // Returns the first non-loopback address found, in interface enumeration order. It may
            // be IPv4 or IPv6. Returns null if none is found or a SocketException occurs.
            for (Enumeration<NetworkInterface> intf = NetworkInterface.getNetworkInterfaces(); intf.hasMoreElements(); ) {
                NetworkInterface networkInterface = intf.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            logger.debugException(ex);
        }
        return null;
    }

    @Override
    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    @Override
    public boolean matches(Context context, Intent intent) {
        // True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    @Override
    public String getOsDescription() {
        return String.format("Android %s", Build.VERSION.RELEASE);
    }

    @Override
    public String getId() {
        return InstallationIdentity.getInstallationId(context);
    }

    /**
     * The derived name applies only when native activation and device ID generation are both
     * enabled. Otherwise this returns whatever setDeviceName stored, which may be null.
     */
    @Override
    public String getName() {
        // Casts the located IActivationService to ActivationService, so any other implementation
        // would throw ClassCastException.
        ActivationService activationService = (ActivationService) ServiceLocator.getDefault().getInstance(IActivationService.class);
        if (activationService.getConfiguration().isNativeActivation() && activationService.getConfiguration().getGenerateDeviceID() == AvailabilityState.Enabled) {
            // A non-empty installation name wins on every call and is not cached.
            String installationName = InstallationIdentity.getDeviceName();
            if (installationName != null && !StringUtils.isEmpty(installationName)) {
                return installationName;
            }

            // Computed once and cached in name, so a value set by setDeviceName is kept. Example:
            // a system name "My Phone" becomes "MYPHONE". Build.MODEL is used when the system
            // setting is empty.
            if (this.name == null || StringUtils.isEmpty(this.name)) {
                String nameFromSystemSettings = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
                if (nameFromSystemSettings == null || StringUtils.isEmpty(nameFromSystemSettings)) {
                    nameFromSystemSettings = Build.MODEL;
                }
                this.name = nameFromSystemSettings.replaceAll("\\s", "").toUpperCase();
            }
        }

        return this.name;
    }
}
