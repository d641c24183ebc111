package com.lanlevia.core.logging;

/**
 * Message arguments are String.format patterns filled from args.
 */
public interface AppLogger {
    void debug(String message, Object... args);
    void debugException(Exception e);
    void info(String message, Object... args);
    void error(Exception e);
    void error(Exception e, String message, Object... args);

    /** The finest level, for SQL statements and their values; written as debug. */
    default void trace(String message, Object... args) {
        debug(message, args);
    }
}
