/*
 * Request with no parameters, asking for the new-bulletin count.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.core.service.Request;

public class GetNewBulletinsCountRequest extends Request
{
    public GetNewBulletinsCountRequest()
    {
    }
}
