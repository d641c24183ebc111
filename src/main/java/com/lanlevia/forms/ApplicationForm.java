/*
 * Adds a form result GUID to ApplicationAction; isInProgress is true exactly when that GUID is
 * non-null, so setting it back to null ends the in-progress state.
 */
package com.lanlevia.forms;

import com.lanlevia.shell.ApplicationAction;

import java.util.UUID;

public class ApplicationForm extends ApplicationAction
{
    private UUID resultGuid;

    public UUID getResultGuid()
    {
        return resultGuid;
    }

    public boolean isInProgress()
    {
        return resultGuid != null;
    }

    public void setResultGuid(UUID resultGuid)
    {
        this.resultGuid = resultGuid;
    }
}
