/*
 * Maps one AB_APPLICATION_ACTION row onto a plain bean. Each column annotation sits on a setter,
 * with the primary key on setGuid, and the getters return the stored field as it is.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * An application's action: a form (form id set) or a web action (action URL set).
 */
@TableName("AB_APPLICATION_ACTION")
public class ApplicationActionData {
    private UUID guid;
    private UUID applicationGuid;
    /**
     * The form id is a boxed Integer, so an action with no form keeps null here instead of reading
     * as 0.
     */
    private Integer formId;
    private String description;
    private String action;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("APA_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getApplicationGuid() {
        return applicationGuid;
    }

    @ColumnName("APA_APP_GUID")
    public void setApplicationGuid(UUID applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public Integer getFormId() {
        return formId;
    }

    @ColumnName("APA_FBF_ID")
    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public String getDescription() {
        return description;
    }

    @ColumnName("APA_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    @ColumnName("APA_ACTION")
    public void setAction(String action) {
        this.action = action;
    }
}
