package com.lanlevia.syncrouter;

/**
 * An outbound queue item: one local change (a Transaction as JSON) waiting to be uploaded, with
 * its priority and user. Stored as OutboundQueueData through Translator.
 */
public class OutboundQueue {
    private long id;
    private String content;
    private int priority;
    private int userId;

    public long getId() {
        return id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int value) {
        this.userId = value;
    }
}
