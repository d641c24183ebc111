package com.lanlevia.core.device;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.shell.ui.RootWarningDialog;

import di.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Heuristic root and emulator checks. A positive result is tracked as an event and then a warning
 * dialog is shown.
 */
public class ClientStateProvider {

    /**
     *  Return true if the app's metadata does <b>not</b> mark this installation as a store build.
     *
     * @param context the calling activity.
     * @return true if the "com.lanlevia.store.build" flag is false.
     */
    private static boolean isSideloaded(AppCompatActivity context) {
        boolean playStoreSigned;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            playStoreSigned = (boolean) bundle.get("com.lanlevia.store.build");
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as a store build, so on an emulator the device is then
            // reported as tampered.
            return false;
        }

        return !playStoreSigned;
    }

    /**
     * Return true if the su command can be started
     *
     * @return true if the su command can be started
     */
    private static boolean hasSuBinary() {
        try {
            Process process = Runtime.getRuntime().exec("su");
            process.destroy();
            return true;
        } catch(IOException e) {
            return false;
        }
    }

    private static void showRootWarning(AppCompatActivity context) {
        new RootWarningDialog().show(context.getSupportFragmentManager(), null);
    }

    private static boolean hasSuFile() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"};

        // Any one of these paths existing counts as su being present.
        for (int i=0; i < paths.length; i++) {
            File suFile = new File(paths[i]);
            if (suFile.exists()) return true;
        }
        return false;
    }

    private static boolean isEmulator() {
        String fp = Build.FINGERPRINT;
        String model = Build.MODEL;
        String manuf = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String prod = Build.PRODUCT;
        // && binds tighter than ||, so brand and device must both start with "generic" for that
        // clause to match.
        return ((fp.contains("generic") || fp.startsWith("unknown"))
            || model.contains("google_sdk")
            || model.contains("Emulator")
            || manuf.contains("Genymotion")
            || brand.startsWith("generic") && device.startsWith("generic")
            || prod.equals("google_sdk"));
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        // Build.TAGS contains "test-keys" on builds signed with test keys instead of release keys.
        return tags != null && tags.contains("test-keys");
    }

    private static void reportTampering(Activity context) {

        Map<String, String> properties = new HashMap<>();

        properties.put("MODEL", Build.MANUFACTURER+ " " + Build.MODEL);
        // The user id is added only when a IUserService is registered.
        properties.put("UNIQUE ID", Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        EventTracker eventTracker = ServiceLocator.getDefault().getInstance(EventTracker.class);
        IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);

        if (userService != null) {
            properties.put("USER ID", userService.getActivatedUsername());
            eventTracker.setUserName(userService.getActivatedUsername());
        }

        eventTracker.trackEventWithProperties("Tampered Device", properties);
    }

    /**
     * Return true if the device looks tampered with: an emulator running a store build, or a rooted device
     *
     * @param context the calling activity
     * @return true if the device looks tampered with
     */
    public static boolean isTampered(AppCompatActivity context) {
        boolean isTampered;

        // On an emulator only a store build counts as tampered. The root checks apply only to
        // other devices.
        if (isEmulator())
            isTampered = !isSideloaded(context);
        else
            isTampered = hasTestKeys() || hasSuBinary() || hasSuFile();

        if (isTampered) {
            reportTampering(context);
            showRootWarning(context);
        }

        return isTampered;
    }
}
