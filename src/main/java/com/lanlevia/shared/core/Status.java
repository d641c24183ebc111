package com.lanlevia.shared.core;

/**
 * Result codes of a download.
 */
public final class Status {
    public static final int OK = 0;
    public static final int ERROR = 1;

    private Status() {
    }
}
