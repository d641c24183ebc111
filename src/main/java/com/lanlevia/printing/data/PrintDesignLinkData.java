/*
 * Row of TM_PRINT_DESIGN_LINK that pairs a print design guid with a table name and a guid taken
 * from that table. Columns are declared on the setters, and LNK_GUID is the primary key.
 */
package com.lanlevia.printing.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("TM_PRINT_DESIGN_LINK")
public class PrintDesignLinkData {
    private UUID guid;
    private UUID linkGuid;
    /**
     * Holds the table name as plain text, with no check that the table exists.
     */
    private String linkTable;
    private UUID printDesignGuid;

    public UUID getGuid() {
        return guid;
    }

    public UUID getLinkGuid() {
        return linkGuid;
    }

    public String getLinkTable() {
        return linkTable;
    }

    public UUID getPrintDesignGuid() {
        return printDesignGuid;
    }

    @PrimaryKey
    @ColumnName("LNK_GUID")
    public void setGuid(UUID value) {
        guid = value;
    }

    @ColumnName("LNK_LINK_GUID")
    public void setLinkGuid(UUID value) {
        linkGuid = value;
    }

    @ColumnName("LNK_LINK_TABLE")
    public void setLinkTable(String value) {
        linkTable = value;
    }

    @ColumnName("LNK_PDN_GUID")
    public void setPrintDesignGuid(UUID value) {
        printDesignGuid = value;
    }
}
