package com.lanlevia.syncrouter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Gives the stack trace that ClientRouter sends up with an exception record.
 */
public class ExceptionExtractor implements IExceptionExtractor {
    @Override
    public String extract(Exception ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }
}
