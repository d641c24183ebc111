package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * A list item's properties row (TM_LIST_ITEM_PROPERTIES): the JSON property data that list items
 * point at through LIT_LIP_GUID.
 */
@TableName("TM_LIST_ITEM_PROPERTIES")
public class ListItemPropertyData {
    private UUID guid;
    private String data;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("LIP_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getData() {
        return data;
    }

    @ColumnName("LIP_DATA")
    public void setData(String data) {
        this.data = data;
    }
}
