/*
 * Carries the in-progress task count returned by the count handler; the count can be read and
 * replaced after construction.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;

public class GetInProgressTasksCountResponse extends Response
{
    private int count;

    public GetInProgressTasksCountResponse(int count)
    {
        this.count = count;
    }

    public int getInProgressTasksCount()
    {
        return this.count;
    }

    public void setInProgressTasksCount(int count)
    {
        this.count = count;
    }
}
