/*
 * Empty request that triggers a sign-in message for the current user.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

public class SigninUserRequest extends Request {
    // empty request
}
