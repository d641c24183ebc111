/*
 * Maps one form result header row in FB_RESULT. It holds a GUID key, the form and form version it
 * answers, the user, a date and a FormResponseStatus. Detail and action rows carry this GUID in
 * their result GUID columns.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.forms.core.FormResponseStatus;

import java.util.Date;
import java.util.UUID;

@TableName("FB_RESULT")
public class FormResultData {
    private UUID guid;
    private int formId;
    private UUID formVersionGuid;
    private int userId;
    /**
     * java.util.Date is mutable, and the getter returns this same instance.
     */
    private Date date;
    private FormResponseStatus status;

    public Date getDate() {
        return date;
    }

    public int getFormId() {
        return formId;
    }

    public UUID getFormVersionGuid() {
        return formVersionGuid;
    }

    public UUID getGuid() {
        return guid;
    }

    public FormResponseStatus getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    @ColumnName("FBR_DATE")
    public void setDate(Date date) {
        this.date = date;
    }

    @Indexed
    @ColumnName("FBR_FBF_ID")
    public void setFormId(int formId) {
        this.formId = formId;
    }

    @ColumnName("FBR_FFV_GUID")
    public void setFormVersionGuid(UUID formVersionGuid) {
        this.formVersionGuid = formVersionGuid;
    }

    @PrimaryKey
    @ColumnName("FBR_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FBR_STATUS")
    public void setStatus(FormResponseStatus status) {
        this.status = status;
    }

    @Indexed
    @ColumnName("FBR_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
