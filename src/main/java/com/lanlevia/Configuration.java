package com.lanlevia;

/**
 * Build settings of the app. LogcatLogger writes nothing in a release build.
 */
public final class Configuration {

    private Configuration() {
    }

    /** This build is a development build, so it logs. */
    public static boolean isRelease() {
        return false;
    }
}
