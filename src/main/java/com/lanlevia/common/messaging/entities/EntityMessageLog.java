/*
 * Row object linking an entity to a message and a composite message. The entity is identified by
 * its table name and GUID, and the row also records the user and a timestamp. Column names are
 * declared on the setters through ColumnName, and CMM_GUID is marked as the primary key.
 */
package com.lanlevia.common.messaging.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_ENTITY_MESSAGE_LOG")
public class EntityMessageLog {
    private UUID compositeMessageGuid;
    private Date date;
    private UUID entityGuid;
    private String entityTable;
    private UUID guid;
    private UUID messageGuid;
    private int userID;

    /**
     * A new instance gets a random GUID and the current time, so every row built in code has a key
     * and date before any setter runs. A loader that calls setGuid or setDate replaces both
     * values.
     */
    public EntityMessageLog() {
        this.guid = UUID.randomUUID();
        this.date = new Date();
    }

    public UUID getCompositeMessageGuid() {
        return this.compositeMessageGuid;
    }

    @ColumnName("CMM_COMP_MSG_GUID")
    public void setCompositeMessageGuid(UUID compositeMessageGuid) {
        this.compositeMessageGuid = compositeMessageGuid;
    }

    public Date getDate() {
        return this.date;
    }

    @ColumnName("CMM_DATE")
    public void setDate(Date date) {
        this.date = date;
    }

    public UUID getEntityGuid() {
        return this.entityGuid;
    }

    @ColumnName("CMM_ENTITY_GUID")
    public void setEntityGuid(UUID guid) {
        this.entityGuid = guid;
    }

    public String getEntityTable() {
        return this.entityTable;
    }

    @ColumnName("CMM_ENTITY_TABLE")
    public void setEntityTable(String table) {
        this.entityTable = table;
    }

    public UUID getGuid() {
        return this.guid;
    }

    /**
     * The primary key column maps to guid. The constructor already fills guid, so it is null only
     * if setGuid(null) is called.
     */
    @PrimaryKey
    @ColumnName("CMM_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getMessageGuid() {
        return this.messageGuid;
    }

    @ColumnName("CMM_MSG_GUID")
    public void setMessageGuid(UUID guid) {
        this.messageGuid = guid;
    }

    public int getUserID() {
        return this.userID;
    }

    @ColumnName("CMM_USR_ID")
    public void setUserID(int userID) {
        this.userID = userID;
    }
}
