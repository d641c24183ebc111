/*
 * Stand-in for the push-notification service's client library (see UAirship): keeps whether push
 * is enabled.
 */
package com.urbanairship.push;

public class PushManager {
    private boolean pushEnabled;

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }
}
