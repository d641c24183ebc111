/*
 * Describes one layout version and maps it to the TM_LAYOUT_VERSION table. It holds creator,
 * publisher, their dates, a description, detail text and a version number. The mapping annotations
 * sit on the setters, where each ColumnName names the column for its property. PrimaryKey marks
 * the GUID, not the int id, as the row key.
 */
package com.lanlevia.common.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_LAYOUT_VERSION")
public class LayoutVersion {
    private String createdBy;
    private Date createdDate;
    private String description;
    private String detail;
    /**
     * Each new instance gets a random GUID, so it has a key before it is stored; setGuid replaces
     * it.
     */
    private UUID guid = UUID.randomUUID();
    /**
     * id and version stay 0 until their setters run.
     */
    private int id;
    private String publishedBy;
    private Date publishedDate;
    private int version;

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public UUID getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getPublishedBy() {
        return publishedBy;
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public int getVersion() {
        return version;
    }

    @ColumnName("LAV_CREATED_BY")
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @ColumnName("LAV_CREATED_DATE")
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @ColumnName("LAV_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName("LAV_DETAIL")
    public void setDetail(String detail) {
        this.detail = detail;
    }

    @ColumnName("LAV_GUID")
    @PrimaryKey
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("LAV_ID")
    public void setId(int id) {
        this.id = id;
    }

    @ColumnName("LAV_PUBLISHED_BY")
    public void setPublishedBy(String publishedBy) {
        this.publishedBy = publishedBy;
    }

    @ColumnName("LAV_PUBLISHED_DATE")
    public void setPublishedDate(Date publishedDate) {
        this.publishedDate = publishedDate;
    }

    @ColumnName("LAV_VERSION")
    public void setVersion(int version) {
        this.version = version;
    }
}
