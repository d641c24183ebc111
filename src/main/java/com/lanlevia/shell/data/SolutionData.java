/*
 * Holds one AB_SOLUTION row, keyed by SOL_GUID. ApplicationData rows refer back to it through
 * APP_SOL_GUID. The active flag is a primitive that is false until set. The work type is a bare
 * UUID link that nothing here resolves.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * A solution row: the applications' owner, with its message queue and work type.
 */
@TableName("AB_SOLUTION")
public class SolutionData {
    private UUID guid;
    private String name;
    /**
     * The message queue name is kept as plain text and is not checked in this class.
     */
    private String messageQueue;
    private boolean active;
    private UUID workTypeGuid;

    public UUID getGuid() {
        return guid;
    }

    /**
     * As in the other row classes, the column annotations go on the setters rather than on the
     * fields.
     */
    @PrimaryKey
    @ColumnName("SOL_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    @ColumnName("SOL_NAME")
    public void setName(String name) {
        this.name = name;
    }

    public String getMessageQueue() {
        return messageQueue;
    }

    @ColumnName("SOL_MESSAGE_QUEUE")
    public void setMessageQueue(String messageQueue) {
        this.messageQueue = messageQueue;
    }

    public boolean isActive() {
        return active;
    }

    @ColumnName("SOL_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    public UUID getWorkTypeGuid() {
        return workTypeGuid;
    }

    @ColumnName("SOL_WKT_GUID")
    public void setWorkTypeGuid(UUID workTypeGuid) {
        this.workTypeGuid = workTypeGuid;
    }
}
