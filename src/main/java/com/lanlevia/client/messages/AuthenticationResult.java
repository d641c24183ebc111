/*
 * Lists authentication outcomes; AuthenticationResponse picks one by position, so result 0 gives
 * Failed and 1 gives OK.
 */
package com.lanlevia.client.messages;

public enum AuthenticationResult {
    Failed, OK, ExpiredPwd, PwdForceChanged, PwdReset, Unavailable
}
