package com.lanlevia.syncrouter;

import com.lanlevia.core.data.sqlite.AutoIncrement;
import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

/**
 * Storage object representing a transaction to be sent to the server side.
 *
 */
@TableName("SY_OUTBOUND_QUEUE")
public class OutboundQueueData {    
    /**
     * One row per queued outgoing transaction. The content column holds the transaction text.
     */
    private String content;
    /**
     * Assigned by storage on insert, because the id is an auto-increment primary key.
     */
    private long id;
    private int priority;
    private int userId;
    
    public OutboundQueueData() {        
    }

    @ColumnName("OBQ_CONTENT")
    public void setContent(String value) {
        this.content = value;
    }

    public String getContent() {
        return this.content;
    }
    
    /**
     * Sets the numeric primary key to uniquely identify the object in the storage.
     */
    @PrimaryKey
    @AutoIncrement
    @ColumnName("OBQ_ID")
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the id
     */
    public long getId() {
        return this.id;
    }
    
    /**
     * Priority and user id are both indexed, so rows can be looked up by either without scanning
     * the table.
     */
    @Indexed
    @ColumnName("OBQ_PRIORITY")
    public void setPriority(int value) {
        this.priority = value;
    }

    public int getPriority() {
        return this.priority;
    }
    
    @Indexed
    @ColumnName("OBQ_USR_ID")
    public void setUserId(int value) {
        this.userId = value;
    }

    public int getUserId() {
        return this.userId;
    }
}
