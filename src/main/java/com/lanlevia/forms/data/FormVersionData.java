/*
 * Maps one row of FB_FORM_VERSION, which describes a single form version. The row records who
 * created and published it and when, its description, detail text, report name, revision and
 * software version numbers, and its Status. Column names are attached to the setters through the
 * core sqlite annotations, with FFV_GUID as primary key and FFV_FBF_ID indexed. The Date and
 * Status values are stored and returned as the same objects, with no copying or conversion in this
 * class.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.forms.Status;

import java.util.Date;
import java.util.UUID;

@TableName("FB_FORM_VERSION")
public class FormVersionData {
    private String createdBy;
    /**
     * Date is mutable and getCreatedDate returns the stored instance, so a caller editing it edits
     * this object; the same holds for publishedDate.
     */
    private Date createdDate;
    private String description;
    private String detail;
    private UUID guid;
    /**
     * Maps to FFV_FBF_ID, not to the row's key, which is guid; it is indexed but not unique, so
     * several version rows can hold the same value.
     */
    private int id;
    private String publishedBy;
    private Date publishedDate;
    private String reportName;
    private int revision;
    private int softwareVersion;
    private Status status;

    public FormVersionData() {
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDetail() {
        return this.detail;
    }

    public UUID getGuid() {
        return this.guid;
    }

    public int getId() {
        return this.id;
    }

    public String getPublishedBy() {
        return this.publishedBy;
    }

    public Date getPublishedDate() {
        return this.publishedDate;
    }

    public String getReportName() {
        return this.reportName;
    }

    public int getRevision() {
        return this.revision;
    }

    public int getSoftwareVersion() {
        return this.softwareVersion;
    }

    public Status getStatus() {
        return this.status;
    }

    @ColumnName("FFV_CREATED_BY")
    public void setCreatedBy(String param) {
        this.createdBy = param;
    }

    @ColumnName("FFV_CREATED_DATE")
    public void setCreatedDate(Date param) {
        this.createdDate = param;
    }

    @ColumnName("FFV_DESCRIPTION")
    public void setDescription(String param) {
        this.description = param;
    }

    @ColumnName("FFV_DETAIL")
    public void setDetail(String param) {
        this.detail = param;
    }

    @PrimaryKey
    @ColumnName("FFV_GUID")
    public void setGuid(UUID param) {
        this.guid = param;
    }

    @Indexed
    @ColumnName("FFV_FBF_ID")
    public void setId(int param) {
        this.id = param;
    }

    @ColumnName("FFV_PUBLISHED_BY")
    public void setPublishedBy(String param) {
        this.publishedBy = param;
    }

    @ColumnName("FFV_PUBLISHED_DATE")
    public void setPublishedDate(Date param) {
        this.publishedDate = param;
    }

    @ColumnName("FFV_REPORT_NAME")
    public void setReportName(String param) {
        this.reportName = param;
    }

    @ColumnName("FFV_REVISION")
    public void setRevision(int param) {
        this.revision = param;
    }

    @ColumnName("FFV_SOFTWARE_VERSION")
    public void setSoftwareVersion(int param) {
        this.softwareVersion = param;
    }

    @ColumnName("FFV_STATUS")
    public void setStatus(Status param) {
        this.status = param;
    }
}
