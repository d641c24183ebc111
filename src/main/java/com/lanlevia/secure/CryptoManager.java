/*
 * Contract for creating, loading and persisting a working key, and for string and stream
 * encryption. In DefaultCryptoManager a create or load call sets the current key, salt, IV and
 * iteration count, and the stored-param and stream methods then use whatever is current, so those
 * calls come first.
 */
package com.lanlevia.secure;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface CryptoManager {

    String encryptString(String dataToEncrypt);

    String encryptCurrentKey();

    String encryptWithDevice(String dataToEncrypt, String password);

    String decryptFromDevice(String dataToDecrypt, String password);

    void createKey();

    boolean loadKey();

    boolean loadKeyFor(String password);

    void createKeyFor(String password);

    OutputStream wrapOutput(OutputStream outputStream, String password);

    InputStream wrapInput(InputStream inputStream, String password);

    String encryptJoined(List<String> toEnc);

    boolean unlock(String password);

    String encryptWithStoredParams(String dataToEncrypt, String password);

    String decryptWithStoredParams(String dataToDecrypt, String password);

    void persistKey();
}
