/*
 * Maps a default document row in FB_DEFAULT_DOCUMENT: a GUID primary key, a MIME type string and
 * the raw document bytes.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_DEFAULT_DOCUMENT")
public class FormDefaultDocumentData {
    private String mimeType;
    private byte[] data;
    private UUID guid;

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public byte[] getData() {
        return data;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getMimeType() {
        return mimeType;
    }

    @ColumnName("FDD_VALUE")
    public void setData(byte[] data) {
        this.data = data;
    }

    @PrimaryKey
    @ColumnName("FDD_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FDD_MIME_TYPE")
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
