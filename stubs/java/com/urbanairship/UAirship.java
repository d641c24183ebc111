/*
 * Stand-in for the push-notification service's client library, which no registry serves. The push
 * service itself is not rebuilt: nothing here takes off, so isFlying() stays false until a caller
 * (a test) calls takeOff(), and the push manager only keeps its enabled flag.
 */
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship instance;
    private final PushManager pushManager = new PushManager();

    public static synchronized void takeOff() {
        if (instance == null) {
            instance = new UAirship();
        }
    }

    public static synchronized boolean isFlying() {
        return instance != null;
    }

    public static synchronized UAirship shared() {
        if (instance == null) {
            throw new IllegalStateException("takeOff() must be called first");
        }
        return instance;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
