/*
 * Holds one TM_USER_ATTRIBUTE row, keyed by USA_GUID: a user id, an attribute name and its string
 * value. Four setters map columns; setDirty carries @Ignore instead, so it stays out of the column
 * mapping.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Ignore;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * One attribute value of a user. The dirty flag is not stored; it marks a value changed in memory.
 */
@TableName("TM_USER_ATTRIBUTE")
public class UserAttributeData {
    private UUID guid;
    private int userId;
    private String attributeName;
    /**
     * The value is held only as a String; any conversion is left to the caller.
     */
    private String value;
    /**
     * setValue does not touch this flag, so code that changes a value must also call
     * setDirty(true).
     */
    private boolean dirty;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("USA_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public int getUserId() {
        return userId;
    }

    @ColumnName("USA_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    @ColumnName("USA_UAD_ATTRIBUTE_NAME")
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getValue() {
        return value;
    }

    @ColumnName("USA_VALUE")
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Ignore
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
