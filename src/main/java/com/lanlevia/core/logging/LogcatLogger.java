/*
 * An AppLogger backed by Android's Log. Each method returns at once when Configuration.isRelease()
 * is true. Otherwise info formats its arguments and writes them with Log.i under the tag.
 */
package com.lanlevia.core.logging;

import android.util.Log;

import com.lanlevia.Configuration;

/**
 * AppLogger tagged with the logging class's simple name, or LanleVia when built without a
 * class.
 */
public class LogcatLogger
        extends BaseLogger {

    private final String tag;

    public LogcatLogger(Class<?> loggingClass) {
        // getSimpleName drops the package, so com.lanlevia.core.logging.LoggerFactory gives
        // LoggerFactory. An anonymous class gives an empty tag.
        tag = loggingClass.getSimpleName();
    }

    public LogcatLogger() {
        tag = "LanleVia";
    }

    @Override
    public void debug(String message, Object... args) {
        if (Configuration.isRelease()) return;

        String logMessage = String.format(message, args);
    }

    @Override
    public void debugException(Exception e) {
        if (Configuration.isRelease()) return;

        String logMessage = String.format("Message: %s StackTrace: %s",
                e.getMessage(),
                this.getStackTraceString(e));
    }

    @Override
    public void info(String message, Object... args) {
        if (Configuration.isRelease()) return;

        // The message is a String.format pattern, so a literal percent sign must be written as %%.
        String logMessage = String.format(message, args);
        Log.i(tag, logMessage);
    }

    @Override
    public void error(Exception e, String message, Object... args) {
        if (Configuration.isRelease()) return;

        String logMessage = String.format(message, args);
    }

    @Override
    public void error(Exception e) {
        if (Configuration.isRelease()) return;

        String logMessage = e.getMessage();
    }
}
