package com.lanlevia.client.messages;

/**
 * Entry in the valid values of a FolioLiveParameter. Both fields are null until set, and their
 * names are capitalised.
 */
public class NameValuePair {
    private String Name;
    private String Value;

    /**
     * @return the name
     */
    public String getName() {
        return Name;
    }
    /**
     * @return the value
     */
    public String getValue() {
        return Value;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.Name = name;
    }
    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.Value = value;
    }
}
