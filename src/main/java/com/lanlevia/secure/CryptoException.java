/*
 * Unchecked wrapper that DefaultCryptoManager throws in place of checked cryptographic exceptions.
 */
package com.lanlevia.secure;

public class CryptoException extends RuntimeException {

    public CryptoException(Throwable ex) {
        super(ex);
    }

    public CryptoException() {
    }
}
