/*
 * Tries to load the key with the request's password. On success it persists the key through the
 * same CryptoManager and reports Success; otherwise it reports Fail.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.secure.CryptoManager;

public class KeyFileEncryptionRequestHandler extends BaseRequestHandler<KeyFileEncryptionRequest, KeyFileEncryptionResponse> {

    private CryptoManager cryptoManager;

    public KeyFileEncryptionRequestHandler(CryptoManager cryptoManager) {
        this.cryptoManager = cryptoManager;
    }

    @Override
    public KeyFileEncryptionResponse handle(KeyFileEncryptionRequest request) {
        if (cryptoManager.loadKeyFor(request.getPassword())) {
            // Persisting happens only after a successful load; a false result skips it.
            cryptoManager.persistKey();
            return new KeyFileEncryptionResponse(KeyFileEncryptionResult.Success);
        } else {
            return new KeyFileEncryptionResponse(KeyFileEncryptionResult.Fail);
        }
    }
}
