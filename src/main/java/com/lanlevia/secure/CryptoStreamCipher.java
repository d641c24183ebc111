/*
 * Adapts a CryptoManager to StreamCipher, wrapping both directions with the manager's cipher
 * streams and using encryptCurrentKey's result as the password.
 */
package com.lanlevia.secure;

import java.io.InputStream;
import java.io.OutputStream;

public class CryptoStreamCipher implements StreamCipher {

    private final CryptoManager cryptoManager;
    /**
     * Filled on the first getKey call and reused afterwards, so a key created or loaded in the
     * manager after that call does not change the password this instance uses.
     */
    private String cachedKey;

    public CryptoStreamCipher(CryptoManager cryptoManager) {
        if (cryptoManager == null) {
            throw new IllegalArgumentException("cryptoManager");
        }

        this.cryptoManager = cryptoManager;
    }

    @Override
    public InputStream decryptStream(InputStream source) {
        return cryptoManager.wrapInput(source, getKey());
    }

    @Override
    public String getKey() {
        if (cachedKey == null) {
            cachedKey = cryptoManager.encryptCurrentKey();
        }
        return cachedKey;
    }

    @Override
    public OutputStream encryptStream(OutputStream source) {
        return cryptoManager.wrapOutput(source, getKey());
    }
}
