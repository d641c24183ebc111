/*
 * Mutable holder for one form result: form id, result UUID and element count. Values are set
 * either through the three-argument constructor or through the setters after the no-argument
 * constructor, and none are validated, so the UUID may stay null.
 */
package com.lanlevia.forms.messages;

import java.util.UUID;

public class ClientFormResultType {
    private int formId;
    private UUID resultGuid;
    private int elementCount;

    public ClientFormResultType() {
    }

    public int getElementCount() {
        return this.elementCount;
    }

    public int getFormId() {
        return this.formId;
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

    public void setResultGuid(UUID newValue) {
        this.resultGuid = newValue;
    }

    public ClientFormResultType(int formId, java.util.UUID resultGuid, int elementCount) {
        this.formId = formId;
        this.resultGuid = resultGuid;
        this.elementCount = elementCount;
    }
}
