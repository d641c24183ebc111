/*
 * Maps a form row in FB_FORM: an integer ID as primary key, a GUID, a name, a description and an
 * active flag. Column names are given by annotations on the setters.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_FORM")
public class FormData {
    private int id;
    private UUID guid;
    private String description;
    private String name;
    private boolean active;

    public String getDescription() {
        return description;
    }

    public UUID getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    @ColumnName("FBF_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName("FBF_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    /**
     * The integer ID is the primary key, while the GUID is an ordinary column.
     */
    @PrimaryKey
    @ColumnName("FBF_ID")
    public void setId(int id) {
        this.id = id;
    }

    @ColumnName("FBF_NAME")
    public void setName(String name) {
        this.name = name;
    }
}
