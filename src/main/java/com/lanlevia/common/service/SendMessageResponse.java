/*
 * Response that counts as successful until fail is called; fail stores the exception and clears
 * the success flag.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.service.Response;

public class SendMessageResponse extends Response {
    private Exception exception;
    private boolean success = true;

    public void fail(Exception exception) {
        this.success = false;
        this.exception = exception;
    }

    public Exception getException() {
        return this.exception;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
