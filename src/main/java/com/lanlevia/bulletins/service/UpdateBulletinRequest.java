/*
 * Asks for one bulletin to be marked read and/or completed.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.core.service.Request;

public class UpdateBulletinRequest extends Request
{
    private Bulletin bulletin;
    private boolean completed;
    private boolean read;

    /**
     * A false flag means "leave unchanged", not "clear": the handler only ever sets these values
     * to true.
     */
    public UpdateBulletinRequest(Bulletin bulletin, boolean read, boolean completed)
    {
        this.bulletin = bulletin;
        this.read = read;
        this.completed = completed;
    }

    public Bulletin getBulletin()
    {
        return bulletin;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public boolean isRead()
    {
        return read;
    }
}
