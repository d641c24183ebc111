/*
 * Maps a row of FB_FORM_AUTO_REFERENCE, which holds a last reference number for each pairing of
 * form and user. The column, index and primary key annotations are placed on the setters rather
 * than on the fields.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_FORM_AUTO_REFERENCE")
public class FormAutoReference {
    private UUID guid;
    private int formID;
    private int userID;
    /**
     * Stays 0 until a value is set.
     */
    private int lastReference;

    public int getFormID() {
        return formID;
    }

    public UUID getGuid() {
        return guid;
    }

    public int getLastReference() {
        return lastReference;
    }

    public int getUserID() {
        return userID;
    }

    @Indexed
    @ColumnName("FAR_FBF_ID")
    public void setFormID(int formID) {
        this.formID = formID;
    }

    @PrimaryKey
    @ColumnName("FAR_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FAR_LAST_REFERENCE")
    public void setLastReference(int lastReference) {
        this.lastReference = lastReference;
    }

    @ColumnName("FAR_USR_ID")
    public void setUserID(int userID) {
        this.userID = userID;
    }
}
