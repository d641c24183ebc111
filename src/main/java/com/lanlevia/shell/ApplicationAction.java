package com.lanlevia.shell;

import java.util.UUID;

/**
 * One thing an application offers: a web action (its action URL) or, as ApplicationForm, a form.
 * Filled from the action queries, whose columns are named after the setters.
 */
public class ApplicationAction {
    private UUID guid;
    private UUID applicationGuid;
    private int formId;
    private String description;
    private String action;

    public UUID getGuid() {
        return guid;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getApplicationGuid() {
        return applicationGuid;
    }

    public void setApplicationGuid(UUID applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
