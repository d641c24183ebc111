/*
 * Wraps the KeyFileEncryptionResult for a key file request; the handler shown produces only
 * Success or Fail.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

public class KeyFileEncryptionResponse extends Response {
    private KeyFileEncryptionResult result;

    public KeyFileEncryptionResponse(KeyFileEncryptionResult result) {
        this.result = result;
    }

    public KeyFileEncryptionResult getResult() {
        return result;
    }
}
