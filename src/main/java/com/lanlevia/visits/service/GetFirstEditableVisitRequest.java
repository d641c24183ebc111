/*
 * Request for the first editable visit, carrying two flags, fromList and visitLocked, that are set
 * in the constructor and cannot change afterwards.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetFirstEditableVisitRequest extends Request
{
    private boolean fromList;
    private boolean visitLocked;

    public GetFirstEditableVisitRequest(boolean fromList, boolean visitLocked)
    {
        this.fromList = fromList;
        this.visitLocked = visitLocked;
    }

    public boolean isFromList()
    {
        return this.fromList;
    }

    public boolean isVisitLocked()
    {
        return this.visitLocked;
    }
}
