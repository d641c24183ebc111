/*
 * Holds a GUID, a description and a mimetype string, set and read through plain accessors with no
 * checks or defaults, so each field is null until set.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class DesignImageHeader {

    private UUID guid;
    private String description;
    private String mimetype;

    public String getDescription() {
        return description;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }
}
