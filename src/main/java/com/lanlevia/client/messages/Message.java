package com.lanlevia.client.messages;

/**
 * One message of the Verify reply: the source it comes from (such as UA.KEY or
 * TM.AUTHENTICATIONMODE) and its text.
 */
public class Message {
    private String source;
    private String text;

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }
}
