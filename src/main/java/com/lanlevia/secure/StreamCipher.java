/*
 * Wraps streams for encryption and decryption and exposes the password string both directions use.
 */
package com.lanlevia.secure;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamCipher {
    InputStream decryptStream(InputStream source);

    String getKey();

    OutputStream encryptStream(OutputStream source);
}
