/*
 * Empty response returned once the sign-in message has been handed off.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class SigninUserResponse extends Response {
    // empty response
}
