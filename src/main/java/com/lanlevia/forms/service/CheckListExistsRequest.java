/*
 * Carries the list reference to look up. A null or blank value makes the handler answer false.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

public class CheckListExistsRequest
        extends Request
{
    private String listReference;

    public CheckListExistsRequest(String listReference)
    {
        this.listReference = listReference;
    }

    public String getListReference()
    {
        return listReference;
    }
}
