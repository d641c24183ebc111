/*
 * Row object for one entry in a message's status history. It records which message (messageGuid),
 * the status reached, an optional text, the user and the time. Each instance gets a fresh random
 * GUID as primary key and the current date on construction.
 */
package com.lanlevia.common.messaging.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_MESSAGE_QUEUE_LOG")
public class MessageLog {
    private Date date;
    private UUID guid;
    private String message;
    private UUID messageGuid;
    private MessageStatus status;
    private int userID;

    /**
     * Status starts at New, the same default as MessageData, so an entry built without setStatus
     * records that initial state.
     */
    public MessageLog() {
        this.guid = UUID.randomUUID();
        this.date = new Date();
        this.status = MessageStatus.New;
    }

    public Date getDate() {
        return this.date;
    }

    @ColumnName("LOG_DATE")
    public void setDate(Date date) {
        this.date = date;
    }

    public UUID getGuid() {
        return this.guid;
    }

    @PrimaryKey
    @ColumnName("LOG_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getMessage() {
        return this.message;
    }

    @ColumnName("LOG_MESSAGE")
    public void setMessage(String message) {
        this.message = message;
    }

    public UUID getMessageGuid() {
        return this.messageGuid;
    }

    @ColumnName("LOG_MSG_GUID")
    public void setMessageGuid(UUID messageGuid) {
        this.messageGuid = messageGuid;
    }

    public MessageStatus getStatus() {
        return this.status;
    }

    @ColumnName("LOG_STATUS")
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public int getUserID() {
        return this.userID;
    }

    @ColumnName("LOG_USR_ID")
    public void setUserID(int userID) {
        this.userID = userID;
    }
}
