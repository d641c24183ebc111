package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * A document an application carries for its folio (AB_APPLICATION_FOLIO), its content kept as a
 * blob. Forms attach these by name as mapped documents.
 */
@TableName("AB_APPLICATION_FOLIO")
public class ApplicationFolioData {
    private UUID guid;
    private String mimeType;
    private byte[] data;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("APF_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getMimeType() {
        return mimeType;
    }

    @ColumnName("APF_MIMETYPE")
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public byte[] getData() {
        return data;
    }

    @ColumnName("APF_DATA")
    public void setData(byte[] data) {
        this.data = data;
    }
}
