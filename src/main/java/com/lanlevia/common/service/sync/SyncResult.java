package com.lanlevia.common.service.sync;

import java.util.Date;

/**
 * Start and end of a finished sync. formatCompletedMessage needs both times to be non-null to
 * compute the duration.
 */
public class SyncResult
{

    private final SyncDirection2 direction;
    private final Date startTime;
    private final Date endTime;

    public SyncResult(Date startTime, Date endTime, SyncDirection2 direction)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.direction = direction;
    }

    public SyncDirection2 getSyncDirection() { return this.direction; }

    public Date getEndTime() { return this.endTime; }

    public Date getStartTime() { return this.startTime; }
}
