/*
 * Holds one row of the FB_RESULT_DOCUMENT table as a plain object. The row has a document's raw
 * bytes, file name, MIME type and metadata text, its edited and uploaded flags, and UUIDs linking
 * it to a form result and to a result detail value. Table and column bindings come from the core
 * sqlite annotations, and each column name is attached to a setter rather than to a field or
 * getter.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_RESULT_DOCUMENT")
public class FormResultDocumentData {
    /**
     * The array is stored and returned by reference: getData hands out this same array, so a
     * caller that changes it changes this object.
     */
    private byte[] data;
    private boolean edited;
    private String filename;
    private UUID formResultGuid;
    private UUID guid;
    private String metadata;
    private String mimeType;
    private UUID resultDetailValue;
    private boolean uploaded;

    public FormResultDocumentData() {
    }

    public byte[] getData() {
        return this.data;
    }

    public String getFilename() {
        return this.filename;
    }

    public UUID getFormResultGuid() {
        return this.formResultGuid;
    }

    public UUID getGuid() {
        return this.guid;
    }

    public String getMetadata() {
        return this.metadata;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public UUID getResultDetailValue() {
        return this.resultDetailValue;
    }

    public boolean isEdited() {
        return this.edited;
    }

    public boolean isUploaded() {
        return this.uploaded;
    }

    @ColumnName("FRI_VALUE")
    public void setData(byte[] param) {
        this.data = param;
    }

    @ColumnName("FRI_EDITED")
    public void setEdited(boolean param) {
        this.edited = param;
    }

    @ColumnName("FRI_FILENAME")
    public void setFilename(String param) {
        this.filename = param;
    }

    @ColumnName("FRI_FBR_GUID")
    public void setFormResultGuid(UUID param) {
        this.formResultGuid = param;
    }

    /**
     * FRI_GUID is the primary key; no other column here, including the FRI_FBR_GUID link, carries
     * a key or index annotation.
     */
    @PrimaryKey
    @ColumnName("FRI_GUID")
    public void setGuid(UUID param) {
        this.guid = param;
    }

    @ColumnName("FRI_METADATA")
    public void setMetadata(String param) {
        this.metadata = param;
    }

    @ColumnName("FRI_MIMETYPE")
    public void setMimeType(String param) {
        this.mimeType = param;
    }

    @ColumnName("FRI_FRD_VALUE")
    public void setResultDetailValue(UUID param) {
        this.resultDetailValue = param;
    }

    @ColumnName("FRI_UPLOADED")
    public void setUploaded(boolean param) {
        this.uploaded = param;
    }
}
