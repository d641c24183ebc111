/*
 * Carries the password that KeyFileEncryptionRequestHandler hands to CryptoManager to load the
 * key.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

public class KeyFileEncryptionRequest extends Request {
    private String password;

    public KeyFileEncryptionRequest(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
