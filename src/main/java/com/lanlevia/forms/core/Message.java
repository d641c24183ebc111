package com.lanlevia.forms.core;

/**
 * Represents a validation message.
 */
public class Message {
    /**
     * Both fields stay mutable after construction and are not checked for null.
     */
    private Severity severity;
    private String text;

    public Message(String text, Severity severity) {
        setText(text);
        setSeverity(severity);
    }

    /**
     * Severity of the message.
     */
    public Severity getSeverity() {
        return severity;
    }

    /**
     * Text of the message.
     */
    public String getText() {
        return text;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public void setText(String text) {
        this.text = text;
    }
}
