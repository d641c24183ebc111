/*
 * An AppLogger that reports each call as a HANDLED_EXCEPTION analytics event rather than writing
 * text. Every call builds a fresh map holding ORIGIN and LEVEL, adds MESSAGE, STACK_TRACE or both,
 * and hands it to the EventTracker. That tracker is taken from ServiceLocator once, at
 * construction.
 */
package com.lanlevia.core.logging;

import java.util.HashMap;
import java.util.Map;

import di.ServiceLocator;

public class HandledExceptionLogger extends BaseLogger {

    private static final String LOG_LEVEL_KEY = "LEVEL";
    private static final String LOG_LEVEL_ERROR = "ERROR";
    private static final String LOG_LEVEL_WARN = "WARN";
    private static final String LOG_LEVEL_INFO = "INFO";
    private static final String MESSAGE_KEY = "MESSAGE";
    private static final String STACK_TRACE_KEY = "STACK_TRACE";
    private static final String ORIGIN_KEY = "ORIGIN";

    private EventTracker eventTracker;
    private String origin;

    /**
     * ServiceLocator must already provide an EventTracker when this runs. The tracker found here
     * is used for the object's whole life.
     */
    public HandledExceptionLogger(String origin) {
        this.eventTracker = ServiceLocator.getDefault().getInstance(EventTracker.class);
        this.origin = origin;
    }

    /**
     * A new map is needed per call because AnalyticsLogger adds its shared properties into the map
     * it is given.
     */
    private Map<String, String> createLogProperties(String logLevel) {
        Map<String, String> properties = new HashMap<>();
        properties.put(ORIGIN_KEY, this.origin);
        properties.put(LOG_LEVEL_KEY, logLevel);
        return properties;
    }

    @Override
    public void debug(String messageFormat, Object... args) {
        // Debug calls, and trace calls through the interface default, are sent with level WARN.
        // For example, debug("x=%d", 3) sends LEVEL=WARN and MESSAGE=x=3.
        Map<String, String> properties = this.createLogProperties(LOG_LEVEL_WARN);
        properties.put(MESSAGE_KEY, String.format(messageFormat, args));
        this.eventTracker.trackEventWithProperties(LogConstants.HANDLED_EXCEPTION, properties);
    }

    @Override
    public void debugException(Exception e) {
        Map<String, String> properties = this.createLogProperties(LOG_LEVEL_WARN);
        // A null exception gives an empty STACK_TRACE through getStackTraceString.
        properties.put(STACK_TRACE_KEY, this.getStackTraceString(e));
        this.eventTracker.trackEventWithProperties(LogConstants.HANDLED_EXCEPTION, properties);
    }

    @Override
    public void info(String messageFormat, Object... args) {
        Map<String, String> properties = this.createLogProperties(LOG_LEVEL_INFO);
        properties.put(MESSAGE_KEY, String.format(messageFormat, args));
        this.eventTracker.trackEventWithProperties(LogConstants.HANDLED_EXCEPTION, properties);
    }

    @Override
    public void error(Exception e) {
        Map<String, String> properties = this.createLogProperties(LOG_LEVEL_ERROR);
        properties.put(STACK_TRACE_KEY, this.getStackTraceString(e));
        this.eventTracker.trackEventWithProperties(LogConstants.HANDLED_EXCEPTION, properties);
    }

    @Override
    public void error(Exception e, String messageFormat, Object... args) {
        Map<String, String> properties = this.createLogProperties(LOG_LEVEL_ERROR);
        // String.format throws on a pattern that does not match its arguments, so nothing is sent
        // in that case.
        properties.put(MESSAGE_KEY, String.format(messageFormat, args));
        properties.put(STACK_TRACE_KEY, this.getStackTraceString(e));
        this.eventTracker.trackEventWithProperties(LogConstants.HANDLED_EXCEPTION, properties);
    }
}
