package com.lanlevia.forms.messages;

/**
 * Names a form in messages to the server: its reference (or guid) and version, 0 for the
 * published one.
 */
public class FormIdentityType {
    private String reference;
    private int version;

    public FormIdentityType(String reference, int version) {
        this.reference = reference;
        this.version = version;
    }

    public String getReference() {
        return reference;
    }

    public int getVersion() {
        return version;
    }
}
