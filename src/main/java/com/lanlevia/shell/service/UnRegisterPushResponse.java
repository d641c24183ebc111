/*
 * Empty response, returned on every path.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class UnRegisterPushResponse extends Response {
    // empty response
}
