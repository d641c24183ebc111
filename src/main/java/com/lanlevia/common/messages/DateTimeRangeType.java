package com.lanlevia.common.messages;

import java.util.Date;

/**
 * A start and an end time as sent to the server.
 */
public class DateTimeRangeType
{
    private Date start;

    private Date end;

    public DateTimeRangeType(Date start, Date end)
    {
        this.start = start;
        this.end = end;
    }

    public Date getStart()
    {
        return this.start;
    }

    public Date getEnd()
    {
        return this.end;
    }
}
