/*
 * Immutable record of a failed sync: the exception, when it happened and which sync mode was
 * running. SyncStatus and SyncStatusMessages read it to build the error state and message.
 */
package com.lanlevia.common.service.sync;

import java.util.Date;

public class SyncError
{
    private Exception exception;
    private SyncMode direction;
    private Date errorTime;

    public SyncError(Exception e, Date errorTime, SyncMode direction)
    {
        this.exception = e;
        this.errorTime = errorTime;
        this.direction = direction;
    }

    public SyncMode getSyncDirection() { return this.direction; }

    public Date getErrorTime() { return  this.errorTime; }

    public Exception getException() { return this.exception; }
}
