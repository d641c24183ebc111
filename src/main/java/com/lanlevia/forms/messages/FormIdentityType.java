package com.lanlevia.forms.messages;

/**
 * Names a form on the server: its reference (or GUID) and the version that was used.
 */
public class FormIdentityType {
    private String reference;
    private int version;

    public FormIdentityType(String reference, int version) {
        this.reference = reference;
        this.version = version;
    }

    public String getReference() {
        return this.reference;
    }

    public int getVersion() {
        return this.version;
    }
}
