package com.lanlevia.core;

/**
 * A key and its value, the entry of NameValuePairCollection (keys compared without case there).
 */
public class NameValuePair {
    private String key;
    private String value;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
