/*
 * Holds one key and value pair from the FB_RESULT_METADATA table, tied by UUID to a form result,
 * with column bindings declared on the setters.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_RESULT_METADATA")
public class FormResultMetadataData {
    private UUID formResultGuid;
    private UUID guid;
    private String key;
    private String value;

    public FormResultMetadataData() {
    }

    public UUID getFormResultGuid() {
        return this.formResultGuid;
    }

    public UUID getGuid() {
        return this.guid;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Apart from the FBMD_GUID primary key, this is the only column marked indexed; nothing here
     * makes it unique, so several pairs can share one form result GUID.
     */
    @Indexed
    @ColumnName("FBMD_FBR_GUID")
    public void setFormResultGuid(UUID param) {
        this.formResultGuid = param;
    }

    @ColumnName("FBMD_GUID")
    @PrimaryKey
    public void setGuid(UUID param) {
        this.guid = param;
    }

    @ColumnName("FBMD_KEY")
    public void setKey(String param) {
        this.key = param;
    }

    @ColumnName("FBMD_VALUE")
    public void setValue(String param) {
        this.value = param;
    }
}
