/*
 * Row of TM_PRINT_DESIGN_RESOURCE holding a named binary blob tied to a print design through
 * printDesignGuid. Columns are declared on the setters, and PDR_GUID is the primary key.
 */
package com.lanlevia.printing.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("TM_PRINT_DESIGN_RESOURCE")
public class PrintDesignResourceData {
    private byte[] content;
    private UUID guid;
    private String name;
    private UUID printDesignGuid;

    /**
     * Returns the array itself, not a copy, so changes made by a caller alter this row.
     */
    public byte[] getContent() {
        return content;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public UUID getPrintDesignGuid() {
        return printDesignGuid;
    }

    @ColumnName("PDR_CONTENT")
    public void setContent(byte[] value) {
        content = value;
    }

    @PrimaryKey
    @ColumnName("PDR_GUID")
    public void setGuid(UUID value) {
        guid = value;
    }

    @ColumnName("PDR_NAME")
    public void setName(String value) {
        name = value;
    }

    @ColumnName("PDR_PDN_GUID")
    public void setPrintDesignGuid(UUID value) {
        printDesignGuid = value;
    }
}
