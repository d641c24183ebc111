/*
 * Row object for a queued message. It holds the payload text in data, with its format and
 * compression flag, plus the queue and application it belongs to, a type name, a correlation GUID
 * and the user. It also has a status with the time that status was set. statusDate is a separate
 * field from time, so a status change can be recorded without altering the time set when the
 * object was built.
 */
package com.lanlevia.common.messaging.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_MESSAGE_QUEUE")
public class MessageData {
    private String applicationKey;
    private boolean compressed;
    private UUID correlationGuid;
    private String data;
    private String format;
    private UUID guid;
    private String queueName;
    private MessageStatus status;
    private Date statusDate;
    private Date time;
    private String typeName;
    private int userID;

    /**
     * A fresh message starts with status New, time and statusDate both set to now, compressed
     * false and format JSON. Unlike the two log entities, guid is not generated here, so it stays
     * null until setGuid is called.
     */
    public MessageData() {
        this.time = new Date();
        this.status = MessageStatus.New;
        this.statusDate = new Date();
        this.compressed = false;
        this.format = "JSON";
    }

    public String getApplicationKey() {
        return this.applicationKey;
    }

    @ColumnName("MSG_APP_KEY")
    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public UUID getCorrelationGuid() {
        return this.correlationGuid;
    }

    @ColumnName("MSG_CORRELATION_ID")
    public void setCorrelationGuid(UUID correlationGuid) {
        this.correlationGuid = correlationGuid;
    }

    public String getData() {
        return this.data;
    }

    @ColumnName("MSG_DATA")
    public void setData(String data) {
        this.data = data;
    }

    public String getFormat() {
        return this.format;
    }

    @ColumnName("MSG_FORMAT")
    public void setFormat(String format) {
        this.format = format;
    }

    public UUID getGuid() {
        return this.guid;
    }

    /**
     * MSG_GUID is the primary key, and code that builds a new message must assign it because the
     * constructor leaves it null.
     */
    @PrimaryKey
    @ColumnName("MSG_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getQueueName() {
        return this.queueName;
    }

    @ColumnName("MSG_QUEUE_NAME")
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public MessageStatus getStatus() {
        return this.status;
    }

    @ColumnName("MSG_STATUS")
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public Date getStatusDate() {
        return this.statusDate;
    }

    @ColumnName("MSG_STATUS_DATE")
    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    public Date getTime() {
        return this.time;
    }

    @ColumnName("MSG_TIME")
    public void setTime(Date time) {
        this.time = time;
    }

    public String getTypeName() {
        return this.typeName;
    }

    @ColumnName("MSG_TYPE_NAME")
    public void setTypeName(String id) {
        this.typeName = id;
    }

    public int getUserID() {
        return this.userID;
    }

    @ColumnName("MSG_USR_ID")
    public void setUserID(int userID) {
        this.userID = userID;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    /**
     * The flag only records whether data holds compressed content; nothing in this class
     * compresses or decompresses the payload.
     */
    @ColumnName("MSG_COMPRESS")
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
