package com.lanlevia.syncrouter;

/**
 * A device's subscription to the sync service: its id (device name and a UUID) and the user it
 * belongs to. Stored as SubscriptionData through Translator.
 */
public class Subscription {
    private String id;
    private int userId;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int value) {
        this.userId = value;
    }
}
