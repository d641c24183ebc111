/*
 * Returns the logger registered for a class. If none is registered, it builds a new LogcatLogger
 * tagged with that class on every lookup.
 */
package com.lanlevia.core.logging;

import java.util.HashMap;
import java.util.Map;

public class LoggerFactory {

    private static Map<Class<?>, AppLogger> loggers = new HashMap<>();

    public static AppLogger getLogger(Class<?> forClass) {

        AppLogger appLogger = loggers.get(forClass);

        if (appLogger != null) {
            return appLogger;
        }

        return new LogcatLogger(forClass);
    }

    public static void registerLogger(Class<?> forClass, AppLogger logger) {
        // Registering the same class again replaces the earlier logger.
        loggers.put(forClass, logger);
    }
}
