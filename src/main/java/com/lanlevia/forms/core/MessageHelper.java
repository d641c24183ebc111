/*
 * Builds error-severity messages, either by formatting a pattern with String.format or from a
 * StringBuilder's current text.
 */
package com.lanlevia.forms.core;

public class MessageHelper {
    public static Message createMessage(String format, Object... args) {
        return new Message(String.format(format, args), Severity.Error);
    }

    public static Message createMessage(StringBuilder sb) {
        return new Message(sb.toString(), Severity.Error);
    }
}
