package com.lanlevia.core;

/**
 * A key and its value, the entry of NameValuePairCollection (keys compared without case there).
 */
public class NameValuePair {
    private String key;
    private String value;

    /** For rows read from the database (columns aliased Key and Value). */
    public NameValuePair() {
    }

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
