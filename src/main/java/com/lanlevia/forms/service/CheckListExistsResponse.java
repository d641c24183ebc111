/*
 * Answer to CheckListExistsRequest: true only when the count found a matching list, false for a
 * blank reference or no match.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class CheckListExistsResponse
        extends Response
{
    private boolean listExists;

    public CheckListExistsResponse(boolean listExists)
    {
        this.listExists = listExists;
    }

    public boolean isListExists()
    {
        return this.listExists;
    }
}
