package com.lanlevia.syncrouter;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Gives an exception's stack trace as text, for the client exception rows sent to the server. */
public class ExceptionExtractor implements IExceptionExtractor {
    @Override
    public String extract(Exception ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
