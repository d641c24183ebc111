/*
 * Maps one row of the FO_ITEM table onto a bean. The sqlite mapping annotations sit on the
 * setters, which name each column, mark FO_GUID as the primary key and FO_USR_ID as indexed. Plain
 * getters read the fields back. Each row ties raw content bytes and their MIME type to a user id,
 * a FolioStatus and a requested date.
 */
package com.lanlevia.folio.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("FO_ITEM")
public class FolioData {
    /**
     * Content bytes for FO_DATA; the getter hands back this same array reference, so changes made
     * through it change the object.
     */
    private byte[] data;
    private UUID guid;
    private String mimetype;
    private String name;
    private Date requestedDate;
    private FolioStatus status;
    private int userId;
    /**
     * Starts true, so an object whose FO_VISIBLE value is never set still counts as visible.
     */
    private boolean visible = true;

    public FolioData() {
    }

    public byte[] getData() {
        return data;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getMimeType() {
        return mimetype;
    }

    public String getName() {
        return name;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public FolioStatus getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isVisible() {
        return visible;
    }

    @ColumnName("FO_DATA")
    public void setData(byte[] data) {
        this.data = data;
    }

    @PrimaryKey
    @ColumnName("FO_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FO_MIMETYPE")
    public void setMimeType(String mimetype) {
        this.mimetype = mimetype;
    }

    @ColumnName("FO_NAME")
    public void setName(String name) {
        this.name = name;
    }

    @ColumnName("FO_REQUESTED_DATE")
    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    @ColumnName("FO_STATUS")
    public void setStatus(FolioStatus status) {
        this.status = status;
    }

    @Indexed
    @ColumnName("FO_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Takes a boxed Boolean so that a null column value can arrive. Null maps to true, which
     * matches the field default and avoids a NullPointerException from unboxing.
     */
    @ColumnName("FO_VISIBLE")
    public void setVisible(Boolean value) {
        this.visible = value == null ? true : value;
    }
}
