/*
 * Storage contract for CryptoKeyData, implemented here by the file, preference and switching
 * stores.
 */
package com.lanlevia.secure;

public interface SecureStore {
    void initialize();

    void save(CryptoKeyData cryptoKeyData);

    CryptoKeyData load(String password);

    boolean hasData();

    void delete();

    boolean exists();

    CryptoKeyData read();
}
