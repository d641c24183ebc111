/*
 * Empty response, returned whether or not registration took place.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class RegisterPushResponse extends Response {
    // empty response
}
