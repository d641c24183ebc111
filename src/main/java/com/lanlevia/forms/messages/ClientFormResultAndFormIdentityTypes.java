/*
 * Mutable holder pairing a form id, a form reference string, a result UUID and an element count.
 * Each value is read and replaced through plain getters and setters with no checks, so fields
 * start at zero or null until set.
 */
package com.lanlevia.forms.messages;

import java.util.UUID;

public class ClientFormResultAndFormIdentityTypes {
    private int elementCount;
    private int formId;
    private String reference;
    private UUID resultGuid;

    public int getElementCount() {
        return this.elementCount;
    }

    public int getFormId() {
        return this.formId;
    }

    public String getReference() {
        return this.reference;
    }

    public UUID getResultGuid() {
        return this.resultGuid;
    }

    public void setElementCount(int newValue) {
        this.elementCount = newValue;
    }

    public void setFormId(int newValue) {
        this.formId = newValue;
    }

    public void setReference(String newValue) {
        this.reference = newValue;
    }

    public void setResultGuid(UUID newValue) {
        this.resultGuid = newValue;
    }

}
