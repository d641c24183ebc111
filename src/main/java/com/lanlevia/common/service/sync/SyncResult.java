/*
 * Immutable record of a finished sync run: when it started, when it ended and its mode.
 * SyncStatusMessages uses it for the completion text and duration.
 */
package com.lanlevia.common.service.sync;

import java.util.Date;

public class SyncResult
{

    private final SyncMode direction;
    private final Date startTime;
    private final Date endTime;

    public SyncResult(Date startTime, Date endTime, SyncMode direction)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.direction = direction;
    }

    public SyncMode getSyncDirection() { return this.direction; }

    public Date getEndTime() { return this.endTime; }

    public Date getStartTime() { return this.startTime; }
}
