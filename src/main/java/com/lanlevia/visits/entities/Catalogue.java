/*
 * Plain catalogue record mapped to the JM_CATALOGUE table through setter annotations, with an
 * integer id as primary key alongside a guid, a reference and a description. The reference setter
 * maps to the CAT_REF column rather than a full name.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("JM_CATALOGUE")
public class Catalogue {

    private String description;
    private UUID guid;
    private int id;
    private String reference;

    public String getDescription() {
        return description;
    }

    public UUID getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getReference() {
        return reference;
    }

    @ColumnName("CAT_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName("CAT_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("CAT_ID")
    @PrimaryKey
    public void setId(int id) {
        this.id = id;
    }

    @ColumnName("CAT_REF")
    public void setReference(String reference) {
        this.reference = reference;
    }
}
