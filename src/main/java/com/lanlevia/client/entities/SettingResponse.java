/*
 * One key/value setting; with no setters or constructor here, both fields start null.
 */
package com.lanlevia.client.entities;

public class SettingResponse {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
