/*
 * Empty result of a form activity capture; it carries no send status.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class CaptureFormActivityResponse
        extends Response
{
    public CaptureFormActivityResponse()
    {
    }
}
