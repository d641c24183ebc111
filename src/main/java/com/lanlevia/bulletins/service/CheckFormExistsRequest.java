/*
 * Request that carries a single Uri, which CheckFormExistsRequestHandler resolves to a form id and
 * checks against the form tables.
 */
package com.lanlevia.bulletins.service;

import android.net.Uri;

import com.lanlevia.core.service.Request;

public class CheckFormExistsRequest extends Request
{
    private Uri uri;

    public CheckFormExistsRequest(Uri uri)
    {
        this.uri = uri;
    }

    public Uri getUri()
    {
        return uri;
    }
}
