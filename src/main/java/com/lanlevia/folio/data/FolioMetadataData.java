/*
 * Maps a row of FO_ITEM_METADATA, which holds one name/value pair attached to a folio guid.
 * FOM_GUID is the primary key and FOM_FO_GUID is marked indexed.
 */
package com.lanlevia.folio.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FO_ITEM_METADATA")
public class FolioMetadataData {
    /**
     * Not a key, so many metadata rows may share one folio guid, unlike guid, which is unique per
     * row.
     */
    private UUID folioGuid;
    private UUID guid;
    private String name;
    private String value;

    public UUID getFolioGuid() {
        return folioGuid;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Indexed
    @ColumnName("FOM_FO_GUID")
    public void setFolioGuid(UUID folioGuid) {
        this.folioGuid = folioGuid;
    }

    @PrimaryKey
    @ColumnName("FOM_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FOM_NAME")
    public void setName(String name) {
        this.name = name;
    }

    @ColumnName("FOM_VALUE")
    public void setValue(String value) {
        this.value = value;
    }
}
