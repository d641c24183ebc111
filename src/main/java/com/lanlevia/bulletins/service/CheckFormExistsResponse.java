/*
 * Result of CheckFormExistsRequestHandler: whether the form resolved and has a version, plus the
 * uri, the resolved id and any description.
 */
package com.lanlevia.bulletins.service;

import android.net.Uri;

import com.lanlevia.core.service.Response;

public class CheckFormExistsResponse extends Response
{
    /**
     * Null unless a version row was found.
     */
    private String formDescription;
    /**
     * Boxed from the handler's int, so it is 0 rather than null when no id was resolved.
     */
    private Integer formId;
    private boolean formExists;
    private Uri uri;

    public CheckFormExistsResponse(boolean formExists, Uri uri, Integer formId, String formDescription)
    {
        this.formExists = formExists;
        this.uri = uri;
        this.formId = formId;
        this.formDescription = formDescription;
    }

    public String getFormDescription()
    {
        return formDescription;
    }

    public Integer getFormId()
    {
        return formId;
    }

    public Uri getUri()
    {
        return uri;
    }

    public boolean isFormExists()
    {
        return formExists;
    }
}
