/*
 * A base for AppLogger implementations that adds one helper, which turns an exception's printed
 * stack trace into a string.
 */
package com.lanlevia.core.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class BaseLogger
    implements AppLogger {

    protected String getStackTraceString(Exception e) {

        // A null exception gives an empty string instead of a NullPointerException.
        if (e == null) return "";

        StringWriter stringWriter = new StringWriter();
        // 2nd argument is 'autoFlush'
        PrintWriter printWriter = new PrintWriter(stringWriter, true);

        e.printStackTrace(printWriter);

        printWriter.flush();
        stringWriter.flush();

        return stringWriter.toString();
    }
}
