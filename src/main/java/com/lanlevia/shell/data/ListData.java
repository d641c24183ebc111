/*
 * Mirrors one TM_LIST row as a bean: a guid primary key, reference and description text, three
 * primitive flags and an int owner id. Each field is mapped through the annotation on its setter.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * A list row (TM_LIST): the lists that list, choice and catalogue elements pick from. A user id of 0 or null marks a list shared by all users.
 */
@TableName("TM_LIST")
public class ListData {
    private UUID guid;
    private String reference;
    private String description;
    /**
     * active, offline and showReference are primitives, so each one defaults to false on a new
     * instance.
     */
    private boolean active;
    private boolean offline;
    private boolean showReference;
    /**
     * Because this is a primitive int, a fresh instance reads 0 here, which is the shared-list
     * value.
     */
    private int userId;

    public UUID getGuid() {
        return guid;
    }

    /**
     * LST_GUID is the key that ListItemData rows hold in LIT_LST_GUID.
     */
    @PrimaryKey
    @ColumnName("LST_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getReference() {
        return reference;
    }

    @ColumnName("LST_REF")
    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDescription() {
        return description;
    }

    @ColumnName("LST_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    @ColumnName("LST_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOffline() {
        return offline;
    }

    @ColumnName("LST_OFFLINE")
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isShowReference() {
        return showReference;
    }

    @ColumnName("LST_SHOW_REFERENCE")
    public void setShowReference(boolean showReference) {
        this.showReference = showReference;
    }

    public int getUserId() {
        return userId;
    }

    @ColumnName("LST_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
