/*
 * Lists the kinds of message recognised: start, end, or neither.
 */
package com.lanlevia.appinterop.guardian;

public enum GuardianAction {
    Start, End, None
}
