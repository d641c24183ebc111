package com.lanlevia.shell;

import android.app.NotificationManager;
import android.content.Context;

import com.lanlevia.startup.StartupSequence;

/**
 * Ends the signed-in session on this device: the startup chain is marked as not run, so the next
 * screen that opens goes back through StartupActivity and its sign-in, and the app's notifications
 * are cleared.
 */
public final class Signout {
    private Signout() {
    }

    public static void perform(Context context) {
        StartupSequence.reset();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
