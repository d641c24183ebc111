/*
 * Takes no parameters; the check depends only on database contents.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

public class CheckFormElementDataExistsRequest
        extends Request
{
}
